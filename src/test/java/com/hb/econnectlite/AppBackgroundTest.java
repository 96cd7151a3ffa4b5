/*
 * Drives DVRSettingsActivity through Robolectric's lifecycle (setup, pause and stop, restart and
 * resume) and checks what BaseActivity does when the app leaves the screen and comes back. When a
 * DVR with auto-login is stored, a notification goes up on the "background" channel under
 * BaseActivity.NOTIFICATION_ID and is cancelled on return. When a PIN is enabled, the relativLock
 * view covers the screen on return. State is shared through BaseActivity's static runningActivity
 * and isAppWentToBg, which setUp and tearDown reset because Robolectric does not reset statics
 * between tests. Preferences in StorageClass and the DataBaseHelper database are shared too, and
 * every lifecycle change is followed by settle() so the delayed background check has run before
 * anything is asserted.
 */
package com.hb.econnectlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.hb.econnectlite.Utils.AES256Cipher;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.nvr.KillNotificationsService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app going to the background and coming back (job 23, issue 11): the "app is running"
 * notification while auto-login DVRs exist, and the PIN lock over the screen on return.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBackgroundTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        // The app is in front, as after its start; no screen of an earlier test counts as started.
        BaseActivity.runningActivity.clear();
        BaseActivity.isAppWentToBg = false;
        // Binds KillNotificationsService the way Android does: created, and its binder handed over.
        KillNotificationsService service = Robolectric.buildService(KillNotificationsService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KillNotificationsService.class),
                service.onBind(new Intent(app, KillNotificationsService.class)));
    }

    @After
    public void tearDown() {
        // Back to the values the app starts with, for the tests that run after these.
        BaseActivity.runningActivity.clear();
        BaseActivity.isAppWentToBg = true;
    }

    @Test
    public void runningNotificationWhileAwayAndThePinLockOnReturn() throws Exception {
        // The PIN is stored encrypted with AES256Cipher under GeneralUtils.alias, which is the
        // form DVRSettingsActivityTest reads back after saving a PIN through the dialog.
        new StorageClass(app).setPIN(AES256Cipher.encrypt(GeneralUtils.alias, "1234"));
        new StorageClass(app).setPINEnable(true);
        DvrList dvr = new DvrList();
        dvr.setName("Shop");
        dvr.setIp("127.0.0.1");
        dvr.setPort("6036");
        // An autoLogin of "1" is what the notification depends on here; the third test stores a
        // DvrList without it and expects no notification.
        dvr.setAutoLogin("1");
        new DataBaseHelper(app).addDVR(dvr);

        ActivityController<DVRSettingsActivity> screen = Robolectric.buildActivity(DVRSettingsActivity.class).setup();
        View lock = screen.get().findViewById(R.id.relativLock);
        settle();
        // The PIN is enabled, but on the first start the app has not come back from the
        // background, so the lock must stay hidden.
        assertEquals(View.GONE, lock.getVisibility());

        // Pause then stop leaves no started screen; the delayed check then treats the app as in
        // the background and posts the notification.
        screen.pause().stop();
        settle();
        Notification running = shadowOf(notifications).getNotification(BaseActivity.NOTIFICATION_ID);
        assertNotNull(running);
        assertEquals("background", running.getChannelId());
        assertNotNull(notifications.getNotificationChannel("background"));
        assertEquals(app.getString(R.string.app_is_running), shadowOf(running).getContentText());

        // Coming back must cancel the notification and show the lock, both only after the delayed
        // check has run.
        screen.restart().resume();
        settle();
        assertNull(shadowOf(notifications).getNotification(BaseActivity.NOTIFICATION_ID));
        assertEquals(View.VISIBLE, lock.getVisibility());

        // Typed digits 1, 2, 3, 5 give "1235", which does not match "1234", so the lock stays.
        press(lock, R.id.txtOne, R.id.txtTwo, R.id.txtThree, R.id.txtFive);
        assertEquals(View.VISIBLE, lock.getVisibility());
        // The test expects rlBack to remove the last digit: "1235" becomes "123", and 4 then makes
        // "1234", which matches and hides the lock.
        press(lock, R.id.rlBack, R.id.txtFour);
        assertEquals(View.GONE, lock.getVisibility());
    }

    @Test
    public void pinThatCannotBeDecryptedKeepsTheLockOnReturn() {
        // A stored value that AES256Cipher cannot decrypt as a PIN; the lock must still show on
        // return, and no key sequence may open it.
        new StorageClass(app).setPIN("not a stored PIN");
        new StorageClass(app).setPINEnable(true);
        ActivityController<DVRSettingsActivity> screen = Robolectric.buildActivity(DVRSettingsActivity.class).setup();
        View lock = screen.get().findViewById(R.id.relativLock);
        screen.pause().stop();
        settle();
        screen.restart().resume();
        settle();
        assertEquals(View.VISIBLE, lock.getVisibility());

        // A digit followed by back cannot match a PIN that fails to decrypt, so the lock stays
        // visible.
        press(lock, R.id.txtOne, R.id.rlBack);
        assertEquals(View.VISIBLE, lock.getVisibility());
    }

    @Test
    public void noNotificationWithoutAutoLoginDvrAndNoLockWithoutPin() {
        // An empty DvrList carries no autoLogin value, so no notification is expected; no PIN is
        // stored in this test's fresh preferences, so there is no lock.
        new DataBaseHelper(app).addDVR(new DvrList());

        ActivityController<DVRSettingsActivity> screen = Robolectric.buildActivity(DVRSettingsActivity.class).setup();
        screen.pause().stop();
        settle();
        assertNull(shadowOf(notifications).getNotification(BaseActivity.NOTIFICATION_ID));

        screen.restart().resume();
        settle();
        assertEquals(View.GONE, screen.get().findViewById(R.id.relativLock).getVisibility());
    }

    /** Lets BaseActivity's background check run, one second after the last start or stop. */
    private static void settle() {
        // idleFor moves the paused main looper's clock forward and runs every task that becomes
        // due in that time, including the check BaseActivity posts with this delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseActivity.BACKGROUND_CHECK_DELAY));
    }

    private static void press(View lock, int... keys) {
        // Each key is a view inside the lock layout and is clicked in the order given, the same
        // way a user would type.
        for (int key : keys)
            lock.findViewById(key).performClick();
    }
}
