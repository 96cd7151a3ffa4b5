/*
 * Shows and saves the user's message notification settings (pop-up, vibrate mode and tone) through
 * StorageClass, and rebuilds the Android notification channel whenever the tone or vibration
 * changes. onCreate inflates the layout, then setReferences binds the widgets and fills them from
 * stored values before setClickListeners wires the handlers. Taps are routed through onClick: the
 * tone row opens the system ringtone picker, whose answer returns in onActivityResult under
 * request code 5, and the vibrate row opens a single-choice list. Both paths end in
 * deleteNotificationChannel, which removes the old channel and has createNotificationChannel build
 * one under a fresh id, because Android does not let an app change the sound or vibration of a
 * channel it has already created.
 */
package com.hb.econnectlite;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;

import java.util.List;

public class NotificationsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Checked only when the stored pop-up value equals "Yes" in any letter case.
     */
    private Switch mImgEnablePopUp;
    private RelativeLayout mllPopUpNotification;
    private TextView mtxtPopUpNotification;
    private LinearLayout mllNotificationTone, mllNotificationVibrate;
    /**
     * The tag of mtxtVibrateMode holds a code for the stored vibrate mode: 0 default, 1 off, 2
     * long, 3 short. These codes match the option positions that layoutVibrateClicked offers.
     */
    private TextView mtxtNotAvailable, mtxtRingtone, mtxtBtnSave, mtxtVibrateMode;
    private ImageView imgMenu, imgLogo;
    private EditText medtSever;
    private TextView txtTitle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initComponents();
    }

    /**
     * Must run before setClickListeners, which dereferences the fields bound here. It also fills
     * the widgets from storage, so the screen opens showing the saved choices.
     */
    private void setReferences() {

        mImgEnablePopUp = findViewById(R.id.imgPopUpSelect);
        mllPopUpNotification = findViewById(R.id.llpopupNotification);
        mtxtPopUpNotification = findViewById(R.id.txtpopupNotification);
        mtxtNotAvailable = findViewById(R.id.txtNotAvailable);

        mllNotificationTone = findViewById(R.id.Notificationtone);

        mllNotificationVibrate = findViewById(R.id.llVibrate);

        mtxtVibrateMode = findViewById(R.id.txtdefaultvibrate);

        mtxtRingtone = findViewById(R.id.txtRingtoneName);

        imgMenu = findViewById(R.id.imgMenu);
        imgMenu.setVisibility(View.GONE);
        imgLogo = findViewById(R.id.imgLogo);
        imgLogo.setVisibility(View.VISIBLE);

        // relativeLock is inherited and handed to setLockScreenReference; onBackPressed later
        // checks whether it is visible.
        relativeLock = findViewById(R.id.relativLock);
        setLockScreenReference(this);

        setPreferenceData();
        getRingTone();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GeneralUtils.setCurrentContext(this);
    }

    /**
     * Stored strings are compared ignoring case. Any vibrate value other than default, long or
     * short, including an unexpected one, shows as off with tag 1; for example, a stored "LONG"
     * gives tag 2 and the long label.
     */
    private void setPreferenceData() {
        if (new StorageClass(this).isEnablePopupNotification().equalsIgnoreCase("Yes")) {
            mImgEnablePopUp.setChecked(true);
        } else {
            mImgEnablePopUp.setChecked(false);
        }
        if (new StorageClass(this).isDeviceVibrateMode().equalsIgnoreCase("default")) {
            mtxtVibrateMode.setText(getResources().getString(R.string._default));
            mtxtVibrateMode.setTag(0);
        } else if (new StorageClass(this).isDeviceVibrateMode().equalsIgnoreCase("long")) {
            mtxtVibrateMode.setTag(2);
            mtxtVibrateMode.setText(getResources().getString(R.string._long));
        } else if (new StorageClass(this).isDeviceVibrateMode().equalsIgnoreCase("short")) {
            mtxtVibrateMode.setTag(3);
            mtxtVibrateMode.setText(getResources().getString(R.string._short));
        } else {
            mtxtVibrateMode.setTag(1);
            mtxtVibrateMode.setText(getResources().getString(R.string._off));
        }
        // The tone label reads "Default" for the stored mode "defaultsound". Otherwise the stored
        // mode, which onActivityResult saves as the picked tone's title, is shown only when a
        // sound URI is stored. With neither, the label keeps its layout text.
        if (new StorageClass(this).isDeviceSoundMode().equalsIgnoreCase("defaultsound")) {
            mtxtRingtone.setText("Default");
        } else if (!TextUtils.isEmpty(new StorageClass(this).isDeviceSoundUri())) {
            mtxtRingtone.setText(new StorageClass(this).isDeviceSoundMode());
        }
    }

    private void initComponents() {
        setReferences();
        setClickListeners();


    }

    private void setClickListeners() {
        mllNotificationTone.setOnClickListener(this);
        mllNotificationVibrate.setOnClickListener(this);
        imgLogo.setOnClickListener(this);

        // On releases after Android 9 (API 28), the pop-up option is forced to "No" in storage and
        // gets no click listener, so only older releases can toggle it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            mImgEnablePopUp.setClickable(false);
            mtxtPopUpNotification.setEnabled(false);
            mtxtNotAvailable.setVisibility(View.VISIBLE);
            new StorageClass(this).setEnablePopupNotification("No");
            mImgEnablePopUp.setChecked(false);
            mtxtPopUpNotification.setEnabled(false);
            mtxtNotAvailable.setEnabled(false);
        } else {
            mImgEnablePopUp.setOnClickListener(this);
            mllPopUpNotification.setOnClickListener(this);
            mtxtPopUpNotification.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

    }


    @Override
    public void onClick(View v) {
        // The pop-up row and its switch call the same toggle, so a tap on either flips the stored
        // value once. The logo only closes this screen.
        switch (v.getId()) {
            case R.id.llpopupNotification:
                imgPopUpSelect();
                break;
            case R.id.imgPopUpSelect:
                imgPopUpSelect();
                break;
            case R.id.llVibrate:
                layoutVibrateClicked();
                break;
            case R.id.Notificationtone:
                layoutNotificationToneClicked();
                break;
            case R.id.imgLogo:
                finish();
                break;
        }
    }

    private void imgLogoCLicked() {
        Intent intent = new Intent(NotificationsActivity.this, WellComeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Decides from storage, not from the switch. A tap on the switch itself has already flipped
     * it, and setChecked brings it back in line with the stored value; for example, a stored "Yes"
     * becomes "No" and the switch ends unchecked.
     */
    private void imgPopUpSelect() {
        if (new StorageClass(this).isEnablePopupNotification().equalsIgnoreCase("Yes")) {
            new StorageClass(this).setEnablePopupNotification("No");
            mImgEnablePopUp.setChecked(false);
        } else {
            new StorageClass(this).setEnablePopupNotification("Yes");
            mImgEnablePopUp.setChecked(true);
        }
    }

    private void getRingTone() {
        RingtoneManager ringtoneManager = new RingtoneManager(this);
        String name;
        MediaPlayer mediaPlayer = new MediaPlayer();
        Cursor cursor = ringtoneManager.getCursor();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            name = cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + cursor.getInt(RingtoneManager.ID_COLUMN_INDEX);
            cursor.moveToNext();
        }
        mediaPlayer.release();
    }

    /**
     * Opens the system picker for notification tones with the current choice preselected. The
     * stored "defaulturi" resolves to the device's actual default notification tone; any other
     * stored string is parsed as a URI.
     */
    private void layoutNotificationToneClicked() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Ringtone");
        Uri uri;
        if (new StorageClass(this).isDeviceSoundUri().equalsIgnoreCase("defaulturi")) {
            uri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
        } else {
            uri = Uri.parse(new StorageClass(this).isDeviceSoundUri());
        }
        // A URI whose text is "null" is passed as null, so the picker starts with nothing
        // selected. This covers the stored text "null" and a device that reports no default tone.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, String.valueOf(uri).equalsIgnoreCase("null") ? null : uri);
        // Request code 5 is the value onActivityResult matches to recognise the picker's answer.
        startActivityForResult(intent, 5);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only answers that carry an intent are handled. The result code is not checked, so any
        // returned intent is read.
        if (data != null) {
            if (requestCode == 5) {
                try {
                    // The URI is stored before the title lookup. If getRingtone or getTitle
                    // throws, the caught exception skips the label and the channel rebuild, but
                    // the new URI stays saved. A null pick is stored as the text "null".
                    Uri uri = data.getParcelableExtra(
                            RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                    new StorageClass(this).setDeviceSoundUri(uri + "");
                    String ringtoneName = ringtone.getTitle(this);
                    new StorageClass(this).setDeviceSoundMode(ringtoneName);
                    mtxtRingtone.setText(ringtoneName);
                    // Rebuilds the channel with the picked tone, so new notifications play it.
                    deleteNotificationChannel(uri);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }


    }

    private void layoutVibrateClicked() {
        // The order of these options fixes the positions used below and the tag codes in
        // setPreferenceData: 0 default, 1 off, 2 long, 3 short.
        final String[] vibrateModes = {getResources().getString(R.string._default), getResources()
                .getString(R.string._off), getResources().getString(R.string._long), getResources().getString(R.string._short)};
        GeneralUtils.SingleChoices("Select mode", NotificationsActivity.this, mtxtVibrateMode, vibrateModes, new GeneralUtils.SpinnerCallBack() {
            @Override
            public void onItemSelected(int position) {
                mtxtVibrateMode.setTextColor(getResources().getColor(R.color.button_material_dark));
                // Each position stores the lowercase key that setPreferenceData and
                // createNotificationChannel read. For example, position 1 stores "off", which
                // turns vibration off in the rebuilt channel.
                switch (position) {
                    case 0:
                        new StorageClass(NotificationsActivity.this).setDeviceVibrateMode("default");
                        break;
                    case 1:
                        new StorageClass(NotificationsActivity.this).setDeviceVibrateMode("off");
                        break;
                    case 2:
                        new StorageClass(NotificationsActivity.this).setDeviceVibrateMode("long");
                        break;
                    case 3:
                        new StorageClass(NotificationsActivity.this).setDeviceVibrateMode("short");
                        break;
                }

                mtxtVibrateMode.setText(vibrateModes[position]);
                // A vibration change also recreates the channel, which keeps the saved tone: the
                // default notification sound for "defaulturi", none for a saved "null".
                String soundUri = new StorageClass(NotificationsActivity.this).isDeviceSoundUri();
                deleteNotificationChannel(soundUri.equalsIgnoreCase("defaulturi") ? Settings.System.DEFAULT_NOTIFICATION_URI
                        : soundUri.equalsIgnoreCase("null") ? null : Uri.parse(soundUri));
            }
        });
    }

    /**
     * Acts only on Android 8.0 (API 26) and later, where channels exist. When the app already has
     * channels, it removes the fixed "default" channel and the one whose id is stored. It then
     * creates a new channel even when none existed, so the first change also produces a channel.
     */
    private void deleteNotificationChannel(Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            List<NotificationChannel> channelList = notificationManager.getNotificationChannels();
            // Errors while deleting are only printed; the new channel is still created afterwards.
            try {
                if (channelList != null && channelList.size() > 0) {
                    notificationManager.deleteNotificationChannel("default");
                    if (!TextUtils.isEmpty(new StorageClass(this).getNotificationChannelId())) {
                        notificationManager.deleteNotificationChannel(new StorageClass(this).getNotificationChannelId());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            createNotificationChannel(this, uri);
        }


    }

    /**
     * The current time in milliseconds, as decimal text, becomes the new channel id. It is stored
     * before the channel is built, so the next deleteNotificationChannel finds and removes it.
     */
    private void createNotificationChannel(Context context, Uri defaultSoundUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            long timeStamp = System.currentTimeMillis();
            new StorageClass(context).setNotificationChannelId(String.valueOf(timeStamp));
            NotificationChannel channel = new NotificationChannel(new StorageClass(context).getNotificationChannelId(),
                    "message notification", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("message notifications");
            channel.enableLights(true);
            // Only the "off" vibrate mode turns the channel's vibration off.
            channel.enableVibration(!new StorageClass(context).isDeviceVibrateMode().equalsIgnoreCase("off"));
            // A null URI leaves the channel with no sound.
            channel.setSound(defaultSoundUri, audioAttrib);
            NotificationManager mNotificationManager = context.getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    private void layoutPopUpNotificationClicked() {
        if (new StorageClass(this).isEnablePopupNotification().equalsIgnoreCase("Yes")) {
            new StorageClass(this).setEnablePopupNotification("No");
            mtxtPopUpNotification.setText(R.string.enable_popup_notification);
        } else {
            mtxtPopUpNotification.setText(R.string.disable_popup_notification);
            new StorageClass(this).setEnablePopupNotification("Yes");
        }
    }

    /**
     * After the normal back handling, if the lock overlay is showing, every activity in this
     * task's affinity is finished as well, instead of returning to the screen behind.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (relativeLock != null && relativeLock.getVisibility() == View.VISIBLE) {
            ActivityCompat.finishAffinity(this);
        }
    }
}
