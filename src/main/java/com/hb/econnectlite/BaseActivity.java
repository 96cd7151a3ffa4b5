/*
 * Base activity that tracks whether any of the app's activities are visible, shows an in-app
 * dialog for notification broadcasts, and drives a PIN lock overlay. Each onStart adds the class
 * name to the static runningActivity list, and each onStop removes it; both then re-arm a
 * one-second check. When that check finds the list empty, it marks the app as backgrounded, may
 * bind the notification service and posts an AppLifeCycleEvent. When the app comes back, the check
 * unbinds the service, posts the event again and may show the lock overlay. The overlay appears
 * only once relativeLock has been assigned, and setLockScreenReference needs it assigned to wire
 * the keypad. The fields isAppWentToBg, runningActivity and credential are static, so all
 * instances share them.
 */
package com.hb.econnectlite;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.hb.econnectlite.Utils.AES256Cipher;
import com.hb.econnectlite.Utils.AppLifeCycleEvent;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.NotificationUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.nvr.KillNotificationsService;
import com.master.permissionhelper.PermissionHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends AppCompatActivity {
    /**
     * True from onResume until onPause, onStop or onDestroy; onResume and onPause also store the
     * same state through StorageClass.
     */
    public static boolean isBaseActivityResume = true;
    /**
     * Class names of started activities. Duplicates are allowed: two started instances of one
     * class add two entries, and each onStop removes one through ArrayList.remove(Object). An
     * empty list after the delay means the app is in the background.
     */
    public static ArrayList<String> runningActivity = new ArrayList<>();
    public PermissionHelper permissionHelper;
    /**
     * Starts true, so the first check after launch takes the foreground branch: it unbinds, posts
     * an event and may show the lock overlay when a PIN is enabled.
     */
    public static boolean isAppWentToBg = true;
    /**
     * Used both as the notification id and as the PendingIntent request code; makeNotification and
     * removeNotification must agree on it.
     */
    public static int NOTIFICATION_ID = 757;
    /**
     * Set in onServiceConnected and cleared just before unbinding, so unbindService runs only for
     * a binding that actually connected.
     */
    private boolean isConnected;
    public RelativeLayout relativeLock;
    public EditText edtPassword;
    /**
     * Decrypted PIN that the text watcher compares against the typed entry. Null makes every
     * comparison fail, because String.equals(null) is false.
     */
    public static String credential = null;
    /**
     * One dialog per activity; showNotificationDialog dismisses the previous one before building a
     * new one.
     */
    private Dialog alertDialog;
    private boolean isReceiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request code 100 ties permission results, forwarded in onRequestPermissionsResult, back
        // to this helper.
        permissionHelper = new PermissionHelper(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new StorageClass(this).setBaseActivityResume(true);
        isBaseActivityResume = true;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app. Registered
        // at the first resume only (onDestroy unregisters it), so broadcasts are not delivered twice.
        if (!isReceiverRegistered) {
            ContextCompat.registerReceiver(this, mHandleNotificationMessageReceiver,
                    new IntentFilter("OnNotificationAlert"), ContextCompat.RECEIVER_NOT_EXPORTED);
            isReceiverRegistered = true;
        }
    }

    /**
     * The receiver stays registered until onDestroy, so stopped activities still receive
     * broadcasts. Only the activity whose context equals GeneralUtils.getCurrentContext() shows
     * the dialog, and only for a non-empty message. Example: with A stopped and B current, both
     * receive the broadcast but only B shows the dialog.
     */
    private final BroadcastReceiver mHandleNotificationMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (GeneralUtils.getCurrentContext() != null && GeneralUtils.getCurrentContext().equals(context)) {
                if (intent.hasExtra("notificationMessage")) {
                    if (intent.getStringExtra("notificationMessage").length() > 0) {
                        showNotificationDialog(context, intent.getStringExtra("notificationMessage"), intent.getStringExtra("notificationUserName"), intent);
                    }
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        new StorageClass(this).setBaseActivityResume(false);
        isBaseActivityResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a playing shared player is stopped and released; nulling the field keeps later
        // checks from touching a released instance.
        if (BaseApp.mMediaPlayer != null && BaseApp.mMediaPlayer.isPlaying()) {
            BaseApp.mMediaPlayer.stop();
            BaseApp.mMediaPlayer.release();
            BaseApp.mMediaPlayer = null;
        }
        isBaseActivityResume = false;
        // Pairs with register in onStart; activityDidBackground then schedules the check that may
        // detect the app going to the background.
        EventBus.getDefault().unregister(this);
        activityDidBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isBaseActivityResume = false;
        // unregisterReceiver throws IllegalArgumentException if the receiver was never registered,
        // for example when the activity is destroyed without ever resuming. The catch also keeps
        // that from skipping the unbind.
        try {
            if (mHandleNotificationMessageReceiver != null) {
                unregisterReceiver(mHandleNotificationMessageReceiver);
            }
            unBindNotificationService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a full-width dialog with no title and shows one of two button rows. The action row
     * (playback 30, playback, live, OK) appears when the intent carries a non-null DvrList under
     * "videoPath"; otherwise the plain OK row appears. Every button stops the shared player,
     * clears the system notification and dismisses the dialog. The three video buttons then open
     * VideoViewActivity with their matching action.
     */
    public void showNotificationDialog(Context context, String message, String notificationUserName, Intent intent) {

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        alertDialog = new Dialog(context, R.style.AlertDialogCustom);
        // Back presses do not close the dialog, so the user has to choose a button.
        alertDialog.setCancelable(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.layout_alert_notification);
        TextView textViewTitle = alertDialog.findViewById(R.id.txtTitle);
        TextView textViewMessage = alertDialog.findViewById(R.id.txtMessage);
        LinearLayout llActionButtons = alertDialog.findViewById(R.id.llActionButtons);
        LinearLayout llButton = alertDialog.findViewById(R.id.alert_llButtons);
        TextView txtPlayback30 = alertDialog.findViewById(R.id.txtPlayback30);
        TextView txtViewPlayback = alertDialog.findViewById(R.id.txtPlayback);
        TextView txtViewLive = alertDialog.findViewById(R.id.txtLive);
        TextView txtActionOK = alertDialog.findViewById(R.id.txtActionOK);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
        // Copies the window's current attributes, then widens the dialog to the full screen width
        // and fits its height to the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(); //set your own width
        Window window = alertDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Example: with notificationUserName "admin" the title becomes the app name followed by "
        // - admin"; with null or "" it is the app name alone.
        if (!TextUtils.isEmpty(notificationUserName)) {
            textViewTitle.setText(getString(R.string.app_name) + " - " + notificationUserName);
        } else {
            textViewTitle.setText(getString(R.string.app_name));
        }
        textViewMessage.setText(message);
        LinearLayout llButtons = alertDialog.findViewById(R.id.alert_llButtons);
        TextView txtOk = alertDialog.findViewById(R.id.txtOK);
        txtOk.setVisibility(View.VISIBLE);
        txtOk.setText(getString(R.string.ok));
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseApp.mMediaPlayer != null && BaseApp.mMediaPlayer.isPlaying()) {
                    BaseApp.mMediaPlayer.stop();
                    BaseApp.mMediaPlayer.release();
                    BaseApp.mMediaPlayer = null;
                }
                NotificationUtils.removeNotification(BaseActivity.this);
                alertDialog.dismiss();
            }
        });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (BaseApp.mMediaPlayer != null && BaseApp.mMediaPlayer.isPlaying()) {
                    BaseApp.mMediaPlayer.stop();
                    BaseApp.mMediaPlayer.release();
                    BaseApp.mMediaPlayer = null;
                }
                NotificationUtils.removeNotification(BaseActivity.this);
            }
        });

        // The extra can be present yet hold null, which also falls back to the plain OK row.
        if (intent.hasExtra("videoPath")) {
            DvrList dvrList = (DvrList) intent.getSerializableExtra("videoPath");
            if (dvrList != null) {
                llActionButtons.setVisibility(View.VISIBLE);
                llButton.setVisibility(View.GONE);
            } else {
                llActionButtons.setVisibility(View.GONE);
                llButton.setVisibility(View.VISIBLE);
            }
        } else {
            llActionButtons.setVisibility(View.GONE);
            llButton.setVisibility(View.VISIBLE);
        }
        txtPlayback30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseApp.mMediaPlayer != null && BaseApp.mMediaPlayer.isPlaying()) {
                    BaseApp.mMediaPlayer.stop();
                    BaseApp.mMediaPlayer.release();
                    BaseApp.mMediaPlayer = null;
                }
                NotificationUtils.removeNotification(BaseActivity.this);
                alertDialog.dismiss();
                // The dialog is dismissed before navigating because navigateToVideoViewActivity
                // finishes this activity.
                navigateToVideoViewActivity(NotificationUtils.PLAYBACK_30, intent);

            }
        });
        txtViewPlayback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseApp.mMediaPlayer != null && BaseApp.mMediaPlayer.isPlaying()) {
                    BaseApp.mMediaPlayer.stop();
                    BaseApp.mMediaPlayer.release();
                    BaseApp.mMediaPlayer = null;
                }
                NotificationUtils.removeNotification(BaseActivity.this);
                alertDialog.dismiss();
                navigateToVideoViewActivity(NotificationUtils.PLAYBACK, intent);
            }
        });
        txtViewLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseApp.mMediaPlayer != null && BaseApp.mMediaPlayer.isPlaying()) {
                    BaseApp.mMediaPlayer.stop();
                    BaseApp.mMediaPlayer.release();
                    BaseApp.mMediaPlayer = null;
                }
                NotificationUtils.removeNotification(BaseActivity.this);
                alertDialog.dismiss();
                navigateToVideoViewActivity(NotificationUtils.LIVE, intent);

            }
        });
        txtActionOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseApp.mMediaPlayer != null && BaseApp.mMediaPlayer.isPlaying()) {
                    BaseApp.mMediaPlayer.stop();
                    BaseApp.mMediaPlayer.release();
                    BaseApp.mMediaPlayer = null;
                }
                NotificationUtils.removeNotification(BaseActivity.this);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Stops the player and clears the notification. It dismisses the dialog unless the activity is
     * finishing, then forwards URL, user and PIN extras to WebViewActivity in a fresh task;
     * isShowPin defaults to false. The activity finishes even when notificationIntent is null.
     */
    private void navigateToWebViewActivity(Intent notificationIntent) {
        if (BaseApp.mMediaPlayer != null && BaseApp.mMediaPlayer.isPlaying()) {
            BaseApp.mMediaPlayer.stop();
            BaseApp.mMediaPlayer.release();
            BaseApp.mMediaPlayer = null;
        }
        NotificationUtils.removeNotification(this);
        if (!isFinishing()) {
            alertDialog.dismiss();
        }
        if (notificationIntent != null) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("URL", notificationIntent.getStringExtra("URL"));
            intent.putExtra("type", "1");
            intent.putExtra("userID", notificationIntent.getStringExtra("userID"));
            intent.putExtra("userType", notificationIntent.getStringExtra("userType"));
            intent.putExtra("username", notificationIntent.getStringExtra("username"));
            intent.putExtra("isShowPin", notificationIntent.getBooleanExtra("isShowPin", false));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    /**
     * The action string selects the video mode, and the DvrList is passed through unchanged. The
     * NEW_TASK and CLEAR_TASK flags replace the whole back stack, and finish() closes this
     * activity as well.
     */
    private void navigateToVideoViewActivity(String command, Intent notificationIntent) {
        Intent videoIntent = new Intent(this, VideoViewActivity.class);
        videoIntent.putExtra("userID", notificationIntent.getStringExtra("userID"));
        videoIntent.putExtra("videoPath", notificationIntent.getSerializableExtra("videoPath"));
        videoIntent.putExtra("type", "1");
        videoIntent.setAction(command);
        videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(videoIntent);
        finish();
    }

    /**
     * Bind Notification service
     */
    private void bindNotificationService() {
        // When the database reports zero auto-login DVRs, nothing is bound, so no ongoing
        // notification is posted.
        int count = new DataBaseHelper(this).getAutoLoginDvrCount();
        if (count > 0) {
            bindService(new Intent(BaseActivity.this, KillNotificationsService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * un bind Notification service
     */
    public void unBindNotificationService() {
        if (isConnected) {
            if (mConnection != null) {
                isConnected = false;
                unbindService(mConnection);
            }
        }
        // The notification is cancelled even when no binding existed, which clears any left over
        // from an earlier connection.
        removeNotification();

    }

    /**
     * On connect it gets the service from the binder and also starts it, so the service stays
     * alive after unbinding. Only then does it mark the binding connected and post the ongoing
     * notification.
     */
    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast assumes the binder returned is a KillNotificationsService.KillBinder.
            KillNotificationsService service =
                    (KillNotificationsService) ((KillNotificationsService.KillBinder) binder).service;
            service.startService(new Intent(BaseActivity.this, KillNotificationsService.class));
            isConnected = true;
            makeNotification();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            removeNotification();
        }
    };

    /**
     * Posts a low-importance notification on the "background" channel; tapping it opens
     * DummyActivity. The channel must exist on Android O and later, and creating an existing
     * channel again has no effect.
     */
    private void makeNotification() {
        Intent resultIntent = new Intent(this, DummyActivity.class);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        this,
                        NOTIFICATION_ID,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "background");
        builder.setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.app_is_running))
                .setContentIntent(resultPendingIntent)
                .setColor(getResources().getColor(R.color.app_color))
                .setSmallIcon(R.drawable.app_icon_white);
        Notification notification = builder.build();
        // Keep the notification ongoing and not clearable by the user
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel("background", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Remove Notification
     */
    private void removeNotification() {
        // Cancels by the same NOTIFICATION_ID that makeNotification used.
        NotificationManager mNotificationManager = ((NotificationManager) getSystemService
                (NOTIFICATION_SERVICE));
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is undone in onStop, so the activity receives events only while started.
        EventBus.getDefault().register(this);
        activityDidForeground();
    }

    @Subscribe
    public void onEvent(final AppLifeCycleEvent appLifeCycleEvent) {
        final boolean isAppWentToBg = appLifeCycleEvent.isAppWentToBg;
    }

    /**
     * removeCallbacks before postDelayed means that, for this instance, only the latest transition
     * is checked, one second later.
     */
    private void activityDidForeground() {
        runningActivity.add(this.getClass().getName());
        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacks(backgroundRunnable);
            backgroundHandler.postDelayed(backgroundRunnable, BACKGROUND_CHECK_DELAY);
        }
    }

    /**
     * Example: moving from A to B, A's onStop removes A and B's onStart adds B. Both checks then
     * run with B in the list and isAppWentToBg false, so nothing happens.
     */
    private void activityDidBackground() {
        runningActivity.remove(this.getClass().getName());
        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacks(backgroundRunnable);
            backgroundHandler.postDelayed(backgroundRunnable, BACKGROUND_CHECK_DELAY);
        }
    }

    /**
     * Created while the activity is being built on the main thread, so the runnable runs on the
     * main thread.
     */
    public Handler backgroundHandler = new Handler();
    /**
     * Gives the next activity's onStart time to add its name before the check, so switching
     * screens does not count as going to the background.
     */
    public static final long BACKGROUND_CHECK_DELAY = 1000L; // in msec
    public Runnable backgroundRunnable = new Runnable() {
        @Override
        public void run() {
            // Background branch: the notification service is bound only when BaseApp.isCallLogin
            // is set.
            if (runningActivity.size() == 0) {
                isAppWentToBg = true;
                if (BaseApp.isCallLogin)
                    bindNotificationService();
                EventBus.getDefault().post(new AppLifeCycleEvent(isAppWentToBg));
            } else if (isAppWentToBg) {
                isAppWentToBg = false;
                unBindNotificationService();
                EventBus.getDefault().post(new AppLifeCycleEvent(isAppWentToBg));
                // The lock overlay needs the PIN to be enabled, a current context to exist and
                // relativeLock to be assigned.
                if (new StorageClass(BaseActivity.this).isPINEnable() && GeneralUtils.getCurrentContext() != null && relativeLock != null) {
                    showPinLockScreen();
                }
            }

        }
    };
    /**
     * When true, the next return to the foreground skips showing the overlay; showPinLockScreen
     * then resets it, so only one return is skipped.
     */
    public boolean isFromGalleryImage = false;

    private void showPinLockScreen() {
        if (!isFromGalleryImage)
            relativeLock.setVisibility(View.VISIBLE);
        isFromGalleryImage = false;
        // Reset before decrypting, so a failed decrypt leaves no old PIN in the static credential;
        // null, not "", so that an empty entry cannot match it.
        credential = null;
        try {
            // If decryption throws, credential stays null and no entry can unlock the overlay.
            credential = AES256Cipher.decrypt(GeneralUtils.alias, new StorageClass(this).getPIN());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the keypad views inside relativeLock; digit keys append to the entry, a tap on back
     * deletes one character and a long press clears it. The PIN is decrypted here when credential
     * is not loaded yet. Call this only after relativeLock is assigned.
     */
    public void setLockScreenReference(Context context) {
        TextView txtOne = relativeLock.findViewById(R.id.txtOne);
        TextView txtTwo = relativeLock.findViewById(R.id.txtTwo);
        TextView txtThree = relativeLock.findViewById(R.id.txtThree);
        TextView txtFour = relativeLock.findViewById(R.id.txtFour);
        TextView txtFive = relativeLock.findViewById(R.id.txtFive);
        TextView txtSix = relativeLock.findViewById(R.id.txtSix);
        TextView txtSeven = relativeLock.findViewById(R.id.txtSeven);
        TextView txtEight = relativeLock.findViewById(R.id.txtEight);
        TextView txtNine = relativeLock.findViewById(R.id.txtNine);
        TextView txtZero = relativeLock.findViewById(R.id.txtZero);
        edtPassword = relativeLock.findViewById(R.id.edtPassword);
        RelativeLayout rlBack = relativeLock.findViewById(R.id.rlBack);
        rlBack.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                edtPassword.setText("");
                // Returning false leaves the long press unconsumed, so the click listener also
                // runs on release; with the text already empty it just sets it to empty again.
                return false;
            }
        });
        // TextUtils.isEmpty covers both null and "", so a PIN that showPinLockScreen already
        // loaded is not decrypted again.
        if (new StorageClass(BaseActivity.this).isPINEnable() && TextUtils.isEmpty(credential)) {
            try {
                credential = AES256Cipher.decrypt(GeneralUtils.alias, new StorageClass(context).getPIN());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        edtPassword.addTextChangedListener(textWatcher);
        txtOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKey("1", edtPassword);
            }
        });
        txtTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKey("2", edtPassword);

            }
        });
        txtThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setKey("3", edtPassword);
            }
        });
        txtFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKey("4", edtPassword);
            }
        });
        txtFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setKey("5", edtPassword);
            }
        });
        txtSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKey("6", edtPassword);
            }
        });
        txtSeven.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                setKey("7", edtPassword);
            }
        });
        txtEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKey("8", edtPassword);
            }
        });
        txtNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setKey("9", edtPassword);
            }
        });
        txtZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setKey("0", edtPassword);
            }
        });
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButtonClicked(edtPassword);
            }
        });


    }

    /**
     * Compares the whole entry on each change. Example: with PIN "1234", typing 1, 2 and 3 does
     * not match, and typing 4 makes "1234" match. That hides the overlay and posts the string
     * event "from_notification". Clearing the entry in hideLockLayout fires this watcher again
     * with empty text.
     */
    TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().equals(credential)) {
                hideLockLayout(edtPassword);
                EventBus.getDefault().post("from_notification");
            }
        }

    };

    public void setKey(String number, EditText edtPassword) {
        // Trims the current text and appends the digit, so the entry grows one character per key
        // press.
        edtPassword.setText(edtPassword.getText().toString().trim() + number);
    }

    public void backButtonClicked(EditText edtPassword) {
        // Example: "123" becomes "12"; an empty entry stays empty.
        if (edtPassword.getText().length() > 0) {
            String text = edtPassword.getText().toString();
            edtPassword.setText(text.substring(0, text.length() - 1));
        } else {
            edtPassword.setText("");
        }
    }

    private void hideLockLayout(EditText edtPassword) {
        // Records through StorageClass that the lock screen is closed, storing the string "false",
        // then hides the overlay and clears the entry.
        new StorageClass(this).setLockScreenOpen("false");

        relativeLock.setVisibility(View.GONE);
        edtPassword.setText("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so the helper can complete the request made with code 100; the null
        // check covers results arriving before onCreate assigned the helper.
        if (permissionHelper != null)
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
