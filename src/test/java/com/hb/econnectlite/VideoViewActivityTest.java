package com.hb.econnectlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.WSUtils.WebCallBackground;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;
import com.sdk.interfance.CameraModel;
import com.sdk.interfance.CameraViewFragment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.device.NvrDevice;

/**
 * Live view of an NVR (job 18) in VideoViewActivity with CameraViewFragment, against the NVR
 * device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    private Application app;
    private DataBaseHelper db;
    private NvrDevice device;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = new DataBaseHelper(app);
        BaseApp.nvrHashMap.clear();
        StartApp.bindNvrService();
        // The catalogue as the splash stores it when the server has none: the bundled dvr.json.
        try (InputStream in = app.getAssets().open("dvr.json")) {
            new StorageClass(app).setDvrModels(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Properties config = NvrDevice.load("stubs/standin/device/device.properties");
        config.setProperty("httpPort", "0");
        config.setProperty("sdkPort", "0");
        config.setProperty("relayPort", "0");
        device = new NvrDevice(config);
        device.start();
    }

    @After
    public void tearDown() throws Exception {
        device.stop();
    }

    @Test
    public void explore() throws Exception {
        int id = (int) db.addDVR(TestSupport.dvr("Garage", "4", device.httpPort()));
        VideoViewActivity screen = open(db.getAllDvr(id));
        CameraViewFragment fragment = screen.cameraViewFragment;
        waitFor(() -> fragment.cameraModels.size() == 4 && fragment.cameraModels.get(0).mVideoViewLive.getDecodeState());
        for (CameraModel m : fragment.cameraModels)
            System.out.println("CH " + m.nvrChannelId + " handle " + m.currentPlayHandleId + " dec " + m.mVideoViewLive.getDecodeState());
        screen.findViewById(R.id.btnFour).performClick();
        waitFor(() -> fragment.cameraModels.stream().allMatch(m -> m.mVideoViewLive.getDecodeState()));
        for (CameraModel m : fragment.cameraModels)
            System.out.println("CH " + m.nvrChannelId + " handle " + m.currentPlayHandleId + " dec " + m.mVideoViewLive.getDecodeState());
    }

    private VideoViewActivity open(DvrList dvr) {
        Intent intent = new Intent(app, VideoViewActivity.class).putExtra("videoPath", dvr);
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    /** Runs the main looper, its clock included, while the device's threads work; up to 5 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
