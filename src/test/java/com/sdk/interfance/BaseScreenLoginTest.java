/*
 * Runs the background NVR login chain that checkNvrSdkPort starts on the home screen, against a
 * local NvrDevice and CloudServer, and checks each row in the database afterwards. Rows are seeded
 * with an earlier session's values so both updates and resets show. BaseApp.addAllNvrInHashMap
 * loads the rows into the static map and getNextNVR hands the first to checkNvrSdkPort. From there
 * the chain reaches every row, and completion is read from each row's nvrBgStatus in that map.
 */
package com.sdk.interfance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.hb.econnectlite.BaseApp;
import com.hb.econnectlite.WellComeActivity;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.nvr.NVRService;

import java.time.Duration;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudServer;
import standin.device.NvrDevice;

/**
 * BaseScreen's background NVR login chain against the NVR device stand-in (issue 7): each
 * auto-login NVR in turn, by server.js and login at the SDK port, by a P2P login through the
 * relay, and with a password server.js refuses. SplashActivity starts the chain only past the
 * validation gate, which refuses, so the chain is started behind it, on the home screen, as the
 * splash would start it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenLoginTest {

    @Test
    public void chainLogsInEveryAutoLoginNvrAndStoresTheResult() throws Exception {
        Properties config = NvrDevice.load("stubs/standin/device/device.properties");
        // Port 0 for all three services lets the system pick free ports; the rows use the ports
        // the device reports after start.
        config.setProperty("httpPort", "0");
        config.setProperty("sdkPort", "0");
        config.setProperty("relayPort", "0");
        NvrDevice device = new NvrDevice(config);
        device.start();
        CloudServer cloud = new CloudServer();
        cloud.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The app's server setting points at this CloudServer for the rest of the test.
            new StorageClass(app).setDefaultServer(cloud.url());
            BaseApp.nvrHashMap.clear();
            DataBaseHelper db = new DataBaseHelper(app);
            // Row A logs in directly at the device's HTTP port.
            int staticIp = (int) db.addDVR(nvr("A", "No", device.httpPort(), "", "admin123"));
            // Row B uses P2P with the device's serial at the relay port; row C uses a password the
            // device refuses.
            int p2p = (int) db.addDVR(nvr("B", "P2P", device.relayPort(), config.getProperty("serial"), "admin123"));
            int refused = (int) db.addDVR(nvr("C", "No", device.httpPort(), "", "admin124"));

            WellComeActivity home = homeWithNvrService(app);
            // As SplashActivity.initApp and initHandler do.
            BaseApp.addAllNvrInHashMap(db.getAllNvrNVRData(4));
            // Only the first NVR is handed over; the loop below waits for all three, which shows
            // the chain moves on by itself.
            home.checkNvrSdkPort(BaseApp.getNextNVR(), 13);
            // Up to 300 rounds of 100 ms looper time plus a 50 ms real sleep, so background
            // threads run while posted work is drained; it stops early once all three rows are
            // completed.
            for (int i = 0; i < 300 && !(completed(staticIp) && completed(p2p) && completed(refused)); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }

            for (int loggedInId : new int[]{staticIp, p2p}) {
                DvrList loggedIn = db.getAllDvr(loggedInId);
                assertTrue(Integer.parseInt(loggedIn.getNvrUserId()) > 0);
                // Both logged-in rows must replace the seeded 16 channels and firmware 1.0.0 with
                // the device's own values.
                assertEquals(config.getProperty("channels"), loggedIn.getNvrAvailableChannels());
                assertEquals(config.getProperty("firmware"), loggedIn.getNvrFirmwareVersion());
            }
            DvrList failed = db.getAllDvr(refused);
            // The refused row has its seeded session cleared: user id "-1", channels "0", empty
            // firmware.
            assertEquals("-1", failed.getNvrUserId());
            assertEquals("0", failed.getNvrAvailableChannels());
            assertEquals("", failed.getNvrFirmwareVersion());
        } finally {
            cloud.stop();
            device.stop();
        }
    }

    @Test
    public void panelNvrWithoutAStoredAccountIsMarkedFailed() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApp.nvrHashMap.clear();
        DataBaseHelper db = new DataBaseHelper(app);
        // "Yes" marks a panel NVR; no server or account is set up for it in this test.
        int panel = (int) db.addDVR(nvr("D", "Yes", 80, "", "admin123"));
        WellComeActivity home = homeWithNvrService(app);
        BaseApp.addAllNvrInHashMap(db.getAllNvrNVRData(4));
        // No cloud account row holds this panel's ip and domain.
        home.checkNvrSdkPort(BaseApp.getNextNVR(), 13);
        // No looper idling is done, so the failure must be recorded during the checkNvrSdkPort
        // call itself.
        assertTrue(completed(panel));
        assertEquals("-1", db.getAllDvr(panel).getNvrUserId());
    }

    /** The home screen, with NVRService bound as the app binds it. */
    private static WellComeActivity homeWithNvrService(Application app) {
        // The service's binder is registered with the shadow application, so the activity's
        // bindService receives this instance.
        NVRService service = Robolectric.buildService(NVRService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NVRService.class),
                service.onBind(new Intent(app, NVRService.class)));
        return Robolectric.buildActivity(WellComeActivity.class).setup().get();
    }

    /** An auto-login NVR row at 127.0.0.1 that still holds an earlier session's values. */
    private static DvrList nvr(String name, String connection, int port, String serial, String password) {
        // The seeded user id, channels and firmware are what the tests expect to see replaced or
        // reset.
        DvrList nvr = new DvrList();
        nvr.setName(name);
        nvr.setDvrModel("4");
        nvr.setIsPanelIP(connection);
        nvr.setIp("127.0.0.1");
        nvr.setPort(String.valueOf(port));
        nvr.setDeviceSN(serial);
        nvr.setDvrUserName("admin");
        nvr.setDvrPassword(password);
        nvr.setAutoLogin("1");
        nvr.setIsDefaultDvr("0");
        nvr.setChannelType("sub");
        nvr.setNvrUserId("7");
        nvr.setNvrAvailableChannels("16");
        nvr.setNvrFirmwareVersion("1.0.0");
        return nvr;
    }

    private static boolean completed(int id) {
        DvrList nvr = BaseApp.getNvrFromID(id);
        // A row missing from the map counts as not completed rather than failing on null.
        return nvr != null && GeneralUtils.COMPLETED.equals(nvr.nvrBgStatus);
    }
}
