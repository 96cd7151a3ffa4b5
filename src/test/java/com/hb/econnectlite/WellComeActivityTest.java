package com.hb.econnectlite;

import static com.hb.econnectlite.StartApp.alert;
import static com.hb.econnectlite.StartApp.runUntil;
import static com.hb.econnectlite.TestSupport.clickPopupItem;
import static com.hb.econnectlite.TestSupport.dvr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;

import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.device.NvrDevice;

/**
 * The home screen (job 2): WellComeActivity with its DVR list page, fragment.DvrList.
 */
@RunWith(RobolectricTestRunner.class)
public class WellComeActivityTest {

    private Application app;
    private DataBaseHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DataBaseHelper(app);
        BaseApp.nvrHashMap.clear();
        StartApp.bindNvrService();
    }

    @Test
    public void listRowsOpenLiveViewAndTheMenusOpenTheirScreens() {
        int garage = (int) db.addDVR(dvr("Garage", "4", 8000));
        db.addDVR(dvr("Shop", "1", 554));
        WellComeActivity home = Robolectric.buildActivity(WellComeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.listUser);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Garage", ((TextView) row(list, 0).findViewById(R.id.txtDVRName)).getText().toString());
        assertEquals("Shop", ((TextView) row(list, 1).findViewById(R.id.txtDVRName)).getText().toString());

        list.performItemClick(row(list, 0), 0, 0);
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(garage, ((DvrList) live.getSerializableExtra("videoPath")).getId());

        row(list, 0).findViewById(R.id.imgOptionMenu).performClick();
        clickPopupItem(R.id.item_edit);
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(AddDvrInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(garage, ((DvrList) edit.getSerializableExtra("dvrData")).getId());

        row(list, 0).findViewById(R.id.imgOptionMenu).performClick();
        clickPopupItem(R.id.item_edit_profile_image);
        Intent image = shadowOf(home).getNextStartedActivity();
        assertEquals(EditProfileImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(garage, ((DvrList) image.getSerializableExtra("dvrData")).getId());

        int[] items = {R.id.menu_add_dvr_account, R.id.menu_manuals, R.id.settings, R.id.privacy};
        Class<?>[] screens = {AddDvrInfoActivity.class, ManualCategoriesActivity.class, DVRSettingsActivity.class, PrivacyPdfViewNewActivity.class};
        for (int i = 0; i < items.length; i++) {
            home.imgMenu.performClick();
            clickPopupItem(items[i]);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertNull(started.getExtras());
        }
    }

    @Test
    public void deleteAsksFirstAndDefaultIsOneDvrAtATime() {
        db.addDVR(dvr("Garage", "4", 8000));
        db.addDVR(dvr("Shop", "1", 554));
        WellComeActivity home = Robolectric.buildActivity(WellComeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.listUser);

        menu(list, 0, R.id.item_default_dvr);
        menu(list, 1, R.id.item_default_dvr);
        assertEquals("0", db.getAllDvr().get(0).getIsDefaultDvr());
        assertEquals("1", db.getAllDvr().get(1).getIsDefaultDvr());
        menu(list, 1, R.id.item_default_dvr);
        assertEquals("0", db.getAllDvr().get(1).getIsDefaultDvr());

        menu(list, 0, R.id.item_delete);
        assertEquals(app.getString(R.string.are_you_sure_delete_dvr), message());
        alert().findViewById(R.id.txtCancel).performClick();
        assertEquals(2, db.getAllDvr().size());

        menu(list, 0, R.id.item_delete);
        alert().findViewById(R.id.txtOK).performClick();
        assertEquals(app.getString(R.string.dvr_deleted_successfully), message());
        assertEquals(1, db.getAllDvr().size());
        assertEquals("Shop", db.getAllDvr().get(0).getName());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void autoLoginLogsInThroughTheDeviceAtMostThreeAndBackLogsOut() throws Exception {
        long t0=System.currentTimeMillis();
        Properties config = NvrDevice.load("stubs/standin/device/device.properties");
        config.setProperty("httpPort", "0");
        config.setProperty("sdkPort", "0");
        config.setProperty("relayPort", "0");
        NvrDevice device = new NvrDevice(config);
        device.start();
        try {
            int a = (int) db.addDVR(dvr("A", "4", device.httpPort()));
            for (String name : new String[]{"B", "C", "D"})
                db.addDVR(dvr(name, "4", device.httpPort()));
            WellComeActivity home = Robolectric.buildActivity(WellComeActivity.class).setup().get();
            ListView list = home.findViewById(R.id.listUser);

            menu(list, 0, R.id.item_auto_login);
            runUntil(() -> GeneralUtils.COMPLETED.equals(BaseApp.getNvrFromID(a).nvrBgStatus));
            DvrList loggedIn = db.getAllDvr(a);
            assertEquals("1", loggedIn.getAutoLogin());
            assertTrue(Integer.parseInt(loggedIn.getNvrUserId()) > 0);
            assertEquals(config.getProperty("channels"), loggedIn.getNvrAvailableChannels());

            menu(list, 1, R.id.item_auto_login);
            menu(list, 2, R.id.item_auto_login);
            menu(list, 3, R.id.item_auto_login);
            runUntil(() -> db.getAllDvr().stream().limit(3).allMatch(row -> GeneralUtils.COMPLETED.equals(BaseApp.getNvrFromID(row.getId()).nvrBgStatus)));
            assertEquals(app.getString(R.string.you_can_set_max_3_dvr_for_auto_login), ShadowToast.getTextOfLatestToast());
            assertEquals(3, db.getAutoLoginDvrCount());
            assertNotEquals("1", db.getAllDvr().get(3).getAutoLogin());

            home.onBackPressed();
            runUntil(BaseApp.nvrHashMap::isEmpty);
            assertEquals("-1", db.getAllDvr(a).getNvrUserId());
            assertEquals("0", db.getAllDvr(a).getNvrAvailableChannels());
        } finally {
            System.out.println("TT body "+(System.currentTimeMillis()-t0));
            device.stop();
            System.out.println("TT stop "+(System.currentTimeMillis()-t0));
        }
    }

    /** The list's row view at this position. */
    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Picks an item of the row's menu. */
    private static void menu(ListView list, int position, int itemId) {
        row(list, position).findViewById(R.id.imgOptionMenu).performClick();
        clickPopupItem(itemId);
    }

    private static String message() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) alert().findViewById(R.id.txtMessage)).getText().toString();
    }
}
