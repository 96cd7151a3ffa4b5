package com.hb.econnectlite;

import static com.hb.econnectlite.StartApp.alert;
import static com.hb.econnectlite.StartApp.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;

import com.hb.econnectlite.Utils.AES256Cipher;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudServer;

/**
 * Job 1 with a PIN set: the keypad shows on the splash, a wrong PIN keeps it, the right one
 * unlocks and the start goes on to the validation gate.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final CloudServer cloud = new CloudServer();

    /** The cloud stand-in at the defaultServer setting, and the PIN 2580 set and enabled. */
    @Before
    public void setUp() throws Exception {
        cloud.start(0);
        Application app = RuntimeEnvironment.getApplication();
        new StorageClass(app).setDefaultServer(cloud.url());
        new StorageClass(app).setPIN(AES256Cipher.encrypt(GeneralUtils.alias, "2580"));
        new StorageClass(app).setPINEnable(true);
        StartApp.bindNvrService();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void pinKeypadUnlocksOnlyWithTheRightPin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View lock = splash.findViewById(R.id.relativLock);
        assertEquals(View.VISIBLE, lock.getVisibility());

        type(lock, R.id.txtOne, R.id.txtTwo, R.id.txtThree, R.id.txtFour);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertNull(alert());

        lock.findViewById(R.id.rlBack).performLongClick();
        type(lock, R.id.txtTwo, R.id.txtFive, R.id.txtEight, R.id.txtZero);
        assertEquals(View.GONE, lock.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        runUntil(() -> alert() != null);
        assertNotNull(alert());
    }

    @Test
    public void rightPinAfterARestartGoesOnOnce() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause().stop().restart().resume();
        type(splash.get().findViewById(R.id.relativLock), R.id.txtTwo, R.id.txtFive, R.id.txtEight, R.id.txtZero);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        runUntil(() -> alert() != null);
        // One validation request, so one progress dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof ProgressDialog).distinct().count());
    }

    private static void type(View lock, int... keys) {
        for (int key : keys)
            lock.findViewById(key).performClick();
    }
}
