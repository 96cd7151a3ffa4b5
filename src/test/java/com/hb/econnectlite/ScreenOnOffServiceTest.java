package com.hb.econnectlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.models.DeviceScreenOnOffservice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screen on/off service keeps DeviceScreenOnOffReciver listening (job 24): screen off, then on.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenOnOffServiceTest {

    @Test
    public void screenOffAndOnReachTheReceiverWhileTheServiceRuns() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DeviceScreenOnOffservice.class).create();
        new StorageClass(app).needtoPlayRing("no");

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("no", new StorageClass(app).getScreenOn());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DeviceScreenOnOffservice.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("screen_state", false));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("yes", new StorageClass(app).getScreenOn());
        assertEquals("Yes", new StorageClass(app).getPlayRing());
        assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("screen_state", true));
    }
}
