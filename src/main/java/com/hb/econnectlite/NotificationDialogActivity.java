/*
 * Shows a notification as a dialog-style screen that can appear over the lock screen, titled with
 * the app name and, when given, the notification's user name. When the launching intent carries a
 * non-null videoPath, a row of live and playback buttons is shown that hands the video path to
 * VideoViewActivity; otherwise a single OK button is shown. Each button and back stop the shared
 * BaseApp.mMediaPlayer if it is playing, cancel all of the app's notifications, and close the
 * dialog. onResume stores false and onPause stores true in StorageClass's
 * notification-activity-close flag.
 */
package com.hb.econnectlite;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.NotificationUtils;
import com.hb.econnectlite.Utils.StorageClass;

public class NotificationDialogActivity extends BaseActivity {

    private RelativeLayout rlMain;
    private TextView txtPlayback30;
    private TextView txtTitle, txtMessage, txtOK, txtPlayback, txtLive, txtActionOK;
    private LinearLayout llActionButtons, alert_llButtons;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_dialog);
        // These window flags let the dialog show on top of the keyguard and ask for the keyguard
        // to be dismissed when it appears.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        initComponent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here and set again in onPause, so the stored flag is false only while this
        // dialog is resumed.
        new StorageClass(this).setNotificationActivityClose(false);
        GeneralUtils.setCurrentContext(this);

        // An intent without notificationUserName sends the user to SplashActivity, and the
        // new-task and clear-task flags wipe the existing task before it starts.
        if(TextUtils.isEmpty(getIntent().getStringExtra("notificationUserName")))
        {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    private void initComponent() {
        rlMain = findViewById(R.id.rlMain);
        txtTitle = findViewById(R.id.txtTitle);
        txtMessage = findViewById(R.id.txtMessage);
        llActionButtons = findViewById(R.id.llActionButtons);
        alert_llButtons = findViewById(R.id.alert_llButtons);
        txtPlayback30 = findViewById(R.id.txtPlayback30);
        txtPlayback = findViewById(R.id.txtPlayback);
        txtLive = findViewById(R.id.txtLive);
        txtActionOK = findViewById(R.id.txtActionOK);


        if(!TextUtils.isEmpty(getIntent().getStringExtra("notificationUserName")))
        {
            // Example: app name "App" and user name "Front door" give the title "App - Front
            // door"; a missing or empty user name leaves just "App".
            txtTitle.setText(getString(R.string.app_name)+" - "+getIntent().getStringExtra("notificationUserName"));
        }else {
            txtTitle.setText(getString(R.string.app_name));
        }

        txtMessage.setText(getIntent().getStringExtra("NotificationMessage"));


        txtOK = findViewById(R.id.txtOK);
        txtOK.setVisibility(View.VISIBLE);
        txtOK.setText(getString(R.string.ok));
        txtOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only a player that is currently playing is stopped and released; the static
                // field is then nulled so later null checks treat it as gone rather than touching
                // a released player.
                if (BaseApp.mMediaPlayer != null && BaseApp.mMediaPlayer.isPlaying()) {
                    BaseApp.mMediaPlayer.stop();
                    BaseApp.mMediaPlayer.release();
                    BaseApp.mMediaPlayer = null;
                }
                NotificationManager notificationManger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // cancelAll removes every notification this app has posted, not only the one that
                // opened the dialog.
                notificationManger.cancelAll();
                finish();
            }
        });


        // A videoPath extra that is present but null counts as absent: both that case and a
        // missing extra show only the OK row, while a non-null path shows the video buttons.
        if (getIntent().hasExtra("videoPath")) {
            if (getIntent().getExtras().get("videoPath") != null) {
                llActionButtons.setVisibility(View.VISIBLE);
                alert_llButtons.setVisibility(View.GONE);
            } else {
                llActionButtons.setVisibility(View.GONE);
                alert_llButtons.setVisibility(View.VISIBLE);
            }
        } else {
            llActionButtons.setVisibility(View.GONE);
            alert_llButtons.setVisibility(View.VISIBLE);
        }
        txtPlayback30.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (BaseApp.mMediaPlayer != null && BaseApp.mMediaPlayer.isPlaying()) {
                    BaseApp.mMediaPlayer.stop();
                    BaseApp.mMediaPlayer.release();
                    BaseApp.mMediaPlayer = null;
                }
                NotificationManager notificationManger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManger.cancelAll();
                // The three video buttons differ only in the NotificationUtils action they pass
                // on.
                navigateToVideoViewActivity(NotificationUtils.PLAYBACK_30);
            }
        });

        txtPlayback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (BaseApp.mMediaPlayer != null && BaseApp.mMediaPlayer.isPlaying()) {
                    BaseApp.mMediaPlayer.stop();
                    BaseApp.mMediaPlayer.release();
                    BaseApp.mMediaPlayer = null;
                }
                NotificationManager notificationManger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManger.cancelAll();
                navigateToVideoViewActivity(NotificationUtils.PLAYBACK);
            }
        });

        txtLive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (BaseApp.mMediaPlayer != null && BaseApp.mMediaPlayer.isPlaying()) {
                    BaseApp.mMediaPlayer.stop();
                    BaseApp.mMediaPlayer.release();
                    BaseApp.mMediaPlayer = null;
                }
                NotificationManager notificationManger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManger.cancelAll();
                navigateToVideoViewActivity(NotificationUtils.LIVE);
            }
        });

        // txtActionOK closes the dialog from the video button row, the same way txtOK does from
        // the plain row.
        txtActionOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (BaseApp.mMediaPlayer != null && BaseApp.mMediaPlayer.isPlaying()) {
                    BaseApp.mMediaPlayer.stop();
                    BaseApp.mMediaPlayer.release();
                    BaseApp.mMediaPlayer = null;
                }
                NotificationManager notificationManger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManger.cancelAll();
                finish();
            }
        });
    }

    private void navigateToWebViewActivity() {

        if (BaseApp.mMediaPlayer != null && BaseApp.mMediaPlayer.isPlaying()) {
            BaseApp.mMediaPlayer.stop();
            BaseApp.mMediaPlayer.release();
            BaseApp.mMediaPlayer = null;
        }

        NotificationManager notificationManger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManger.cancelAll();


        if (getIntent().getExtras() != null) {
            Intent intent = new Intent(NotificationDialogActivity.this, WebViewActivity.class);
            intent.putExtra("URL", getIntent().getStringExtra("URL"));
            intent.putExtra("type", "1");
            intent.putExtra("userID", getIntent().getStringExtra("userID"));
            intent.putExtra("userType", getIntent().getStringExtra("userType"));
            intent.putExtra("username", getIntent().getStringExtra("username"));
            intent.putExtra("isShowPin", getIntent().getBooleanExtra("isShowPin", false));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }


    @Override
    public void onBackPressed() {

        if (BaseApp.mMediaPlayer != null && BaseApp.mMediaPlayer.isPlaying()) {
            BaseApp.mMediaPlayer.stop();
            BaseApp.mMediaPlayer.release();
            BaseApp.mMediaPlayer = null;
        }
        NotificationManager notificationManger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManger.cancelAll();
        // Sound and notifications are cleared before the screen closes, matching the OK buttons.
        finish();
        super.onBackPressed();
    }

    private void navigateToVideoViewActivity(String action) {

        // userID and videoPath are copied from the launching intent as they are, with type fixed
        // to "1" and the chosen mode as the intent action; the dialog then finishes so back from
        // the video screen does not return to it.
        Intent dvrIntent = new Intent(NotificationDialogActivity.this, VideoViewActivity.class);
        dvrIntent.putExtra("userID", getIntent().getStringExtra("userID"));
        dvrIntent.putExtra("videoPath", getIntent().getSerializableExtra("videoPath"));
        dvrIntent.putExtra("type", "1");
        dvrIntent.setAction(action);
        startActivity(dvrIntent);

        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the dialog as not in front whenever it pauses, including when a button opens
        // another screen.
        new StorageClass(this).setNotificationActivityClose(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Covers ways out that bypass the buttons, so a sound still playing when the dialog is
        // destroyed is stopped and released.
        if (BaseApp.mMediaPlayer != null && BaseApp.mMediaPlayer.isPlaying()) {
            BaseApp.mMediaPlayer.stop();
            BaseApp.mMediaPlayer.release();
            BaseApp.mMediaPlayer = null;
        }

    }


}
