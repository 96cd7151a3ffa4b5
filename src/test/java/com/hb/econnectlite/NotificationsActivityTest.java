/*
 * Drives the notification settings screen through Robolectric, always reaching it the way the
 * Settings screen's Notifications row does. Each test then checks what a control writes to
 * StorageClass, what the screen shows and which notification channel exists afterwards. Vibrate
 * choices are made by tapping the vibrate row and clicking an item of the latest alert dialog. The
 * tone is chosen by answering the ringtone-picker request the screen started. Channels are always
 * looked up by the id StorageClass holds after the last change, and stored settings persist across
 * opens within a test, which the reopen checks rely on.
 */
package com.hb.econnectlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.hb.econnectlite.Utils.StorageClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Notification settings (job 10, issue 11), opened from its Settings row: pop-up on/off, vibrate
 * mode and the tone picker, each stored and, for vibrate and tone, carried by a new channel.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    private Application app;
    private NotificationManager notifications;

    /**
     * Runs before every test; the NotificationManager fetched here is the one the screen registers
     * channels in, so tests query it directly.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
    }

    @Test
    public void vibrateModeIsStoredAndCarriedByANewChannel() {
        NotificationsActivity screen = open();
        TextView mode = screen.findViewById(R.id.txtdefaultvibrate);
        // Before any choice, the vibrate row shows the _default string.
        assertEquals(app.getString(R.string._default), mode.getText().toString());

        // Item 2 of the vibrate dialog is the long mode: it is stored as "long", shown as the
        // _long string, and a channel is registered under an id kept in StorageClass.
        pickVibrate(screen, 2);
        assertEquals("long", new StorageClass(app).isDeviceVibrateMode());
        assertEquals(app.getString(R.string._long), mode.getText().toString());
        // The id is kept so the check after the next choice can prove this channel was deleted.
        String longChannel = new StorageClass(app).getNotificationChannelId();
        assertNotNull(notifications.getNotificationChannel(longChannel));

        pickVibrate(screen, 1);
        assertEquals("off", new StorageClass(app).isDeviceVibrateMode());
        // Choosing off (item 1) deletes the previous channel rather than editing it, and registers
        // a channel under an id different from the old one.
        assertNull(notifications.getNotificationChannel(longChannel));
        assertNotNull(notifications.getNotificationChannel(new StorageClass(app).getNotificationChannelId()));

        // A new screen reads the stored mode, showing the off text and holding the dialog index 1
        // that picked it as the view's tag.
        TextView reopened = open().findViewById(R.id.txtdefaultvibrate);
        assertEquals(app.getString(R.string._off), reopened.getText().toString());
        assertEquals(1, reopened.getTag());
    }

    @Test
    public void offVibrateModeGivesAChannelThatDoesNotVibrate() {
        NotificationsActivity screen = open();
        pickVibrate(screen, 1);
        // channel() reads whichever id StorageClass holds after each pick, so the off channel and
        // the item 3 channel are checked separately.
        assertFalse(channel().shouldVibrate());
        pickVibrate(screen, 3);
        assertTrue(channel().shouldVibrate());
    }

    @Test
    public void vibrateChangeKeepsThePickedTone() {
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // A tone stored before the vibrate change must be carried into the channel the change
        // creates.
        new StorageClass(app).setDeviceSoundUri(tone.toString());
        pickVibrate(open(), 2);
        assertEquals(tone, channel().getSound());
    }

    @Test
    public void pickedToneIsStoredShownAndPreselectedNextTime() {
        NotificationsActivity screen = open();
        screen.findViewById(R.id.Notificationtone).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // The -1 fallback makes a missing type extra fail the comparison instead of matching by
        // accident.
        assertEquals(RingtoneManager.TYPE_NOTIFICATION, picker.intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));

        // A tone on the device: the media player can open it.
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo());
        // The result is delivered as the picker would return it, RESULT_OK with the picked URI
        // extra, matched to the request by its intent.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));

        assertEquals(tone.toString(), new StorageClass(app).isDeviceSoundUri());
        // The stored sound mode holds the tone's title, which must differ from the "defaultsound"
        // marker and equal the text the screen shows.
        String title = new StorageClass(app).isDeviceSoundMode();
        assertNotEquals("defaultsound", title);
        assertEquals(title, ((TextView) screen.findViewById(R.id.txtRingtoneName)).getText().toString());
        assertEquals(tone, notifications.getNotificationChannel(new StorageClass(app).getNotificationChannelId()).getSound());

        screen.findViewById(R.id.Notificationtone).performClick();
        Intent again = shadowOf(screen).getNextStartedActivityForResult().intent;
        // On the second open the stored URI is passed as the existing tone, so the picker starts
        // on it.
        assertEquals(tone, again.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
    }

    @Test
    public void popUpIsForcedOffAboveAndroid9() {
        new StorageClass(app).setEnablePopupNotification("Yes");
        NotificationsActivity screen = open();

        // A stored "Yes" is overwritten to "No" when the screen opens at the SDK this test runs
        // on, and the switch is unchecked, unclickable and explained by the visible notice.
        assertEquals("No", new StorageClass(app).isEnablePopupNotification());
        assertFalse(((Switch) screen.findViewById(R.id.imgPopUpSelect)).isChecked());
        assertFalse(screen.findViewById(R.id.imgPopUpSelect).isClickable());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNotAvailable).getVisibility());
    }

    @Test
    public void popUpSwitchAndRowToggleItUpToAndroid9() {
        new StorageClass(app).setEnablePopupNotification("Yes");
        // Only Android 9 and older offer the choice; the screen reads the version in onCreate, so
        // only its creation runs as Android 9 (AndroidX's receiver registration on resume needs the real one).
        ActivityController<NotificationsActivity> controller = Robolectric.buildActivity(NotificationsActivity.class, openIntent());
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            controller.create();
        } finally {
            // Restored in finally, so start, resume and later tests see the real SDK even if
            // create throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        NotificationsActivity screen = controller.start().resume().get();
        Switch popUp = screen.findViewById(R.id.imgPopUpSelect);
        // With the choice available, the stored "Yes" shows as checked and the notice stays
        // hidden.
        assertTrue(popUp.isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.txtNotAvailable).getVisibility());

        // The switch and its whole row both toggle the stored value, and each keeps the switch's
        // checked state in step with it.
        popUp.performClick();
        assertEquals("No", new StorageClass(app).isEnablePopupNotification());
        assertFalse(popUp.isChecked());

        screen.findViewById(R.id.llpopupNotification).performClick();
        assertEquals("Yes", new StorageClass(app).isEnablePopupNotification());
        assertTrue(popUp.isChecked());
    }

    /** The channel the settings created last. */
    private NotificationChannel channel() {
        return notifications.getNotificationChannel(new StorageClass(app).getNotificationChannelId());
    }

    /** Opens the screen through its Settings row. */
    private NotificationsActivity open() {
        // setup() runs the lifecycle up to a resumed, visible screen, so views and stored values
        // are in place when this returns.
        return Robolectric.buildActivity(NotificationsActivity.class, openIntent()).setup().get();
    }

    /** What the Settings row starts. */
    private static Intent openIntent() {
        // A fresh Settings screen is built on every call; the assertion fails the test if the row
        // starts anything other than NotificationsActivity.
        DVRSettingsActivity settings = Robolectric.buildActivity(DVRSettingsActivity.class).setup().get();
        settings.findViewById(R.id.llNotifications).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /**
     * Item indexes as the tests use them: 1 is off, 2 is long and 3 a mode that vibrates. The row
     * click must come first so that the dialog it opens is the latest one shown.
     */
    private void pickVibrate(NotificationsActivity screen, int item) {
        screen.findViewById(R.id.llVibrate).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }
}
