/*
 * Drives WellComeActivity, the home screen that lists DVR rows from DataBaseHelper. Row clicks and
 * row popup menus must start the right screen with that row's DvrList, and overflow menu items
 * must start their screens with no extras. Default and auto-login toggles must update the
 * database, and with the unified list off the view pager must show the DVR list page. Each test
 * inserts rows and then calls open(), because the activity reads the database when it is set up.
 * setUp clears the static BaseApp.nvrHashMap and binds the NVR service, so no state from an
 * earlier test reaches auto-login.
 */
package com.hb.econnectlite;

import static com.hb.econnectlite.StartApp.alert;
import static com.hb.econnectlite.StartApp.runUntil;
import static com.hb.econnectlite.TestSupport.clickPopupItem;
import static com.hb.econnectlite.TestSupport.deleteFirstRowAsksFirst;
import static com.hb.econnectlite.TestSupport.dvr;
import static com.hb.econnectlite.TestSupport.menu;
import static com.hb.econnectlite.TestSupport.message;
import static com.hb.econnectlite.TestSupport.row;
import static com.hb.econnectlite.TestSupport.started;
import static com.hb.econnectlite.TestSupport.startDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;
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
    private WellComeActivity home;
    private ListView list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DataBaseHelper(app);
        // The map is static and outlives a single test, so it is emptied before any activity
        // starts.
        BaseApp.nvrHashMap.clear();
        StartApp.bindNvrService();
    }

    @Test
    public void listRowsOpenLiveViewAndTheMenusOpenTheirScreens() {
        // addDVR returns the new row id as a long; it is narrowed to compare with DvrList.getId().
        int garage = (int) db.addDVR(dvr("Garage", "4", 8000));
        db.addDVR(dvr("Shop", "1", 554));
        open();

        // Rows appear in insertion order: Garage at 0, Shop at 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Garage", ((TextView) row(list, 0).findViewById(R.id.txtDVRName)).getText().toString());
        assertEquals("Shop", ((TextView) row(list, 1).findViewById(R.id.txtDVRName)).getText().toString());

        list.performItemClick(row(list, 0), 0, 0);
        // The DvrList sent under "videoPath" must be the clicked row, checked by its id.
        assertEquals(garage, ((DvrList) started(home, VideoViewActivity.class).getSerializableExtra("videoPath")).getId());
        menu(list, 0, R.id.item_edit);
        assertEquals(garage, ((DvrList) started(home, AddDvrInfoActivity.class).getSerializableExtra("dvrData")).getId());
        menu(list, 0, R.id.item_edit_profile_image);
        assertEquals(garage, ((DvrList) started(home, EditProfileImageActivity.class).getSerializableExtra("dvrData")).getId());

        // items and screens are parallel arrays: items[i] must start screens[i]. The popup is
        // reopened from imgMenu on every pass because picking an item closes it.
        int[] items = {R.id.menu_add_dvr_account, R.id.menu_manuals, R.id.settings, R.id.privacy};
        Class<?>[] screens = {AddDvrInfoActivity.class, ManualCategoriesActivity.class, DVRSettingsActivity.class, PrivacyPdfViewNewActivity.class};
        for (int i = 0; i < items.length; i++) {
            home.imgMenu.performClick();
            clickPopupItem(items[i]);
            // Null extras shows these screens are opened to add or browse, with no row passed in.
            assertNull(started(home, screens[i]).getExtras());
        }
    }

    @Test
    public void deleteAsksFirstAndDefaultIsOneDvrAtATime() {
        db.addDVR(dvr("Garage", "4", 8000));
        db.addDVR(dvr("Shop", "1", 554));
        open();

        menu(list, 0, R.id.item_default_dvr);
        // Making row 1 the default clears row 0, so only one row is default at a time.
        menu(list, 1, R.id.item_default_dvr);
        assertEquals("0", db.getAllDvr().get(0).getIsDefaultDvr());
        assertEquals("1", db.getAllDvr().get(1).getIsDefaultDvr());
        // Choosing the same item again on the current default turns it off, leaving no default.
        menu(list, 1, R.id.item_default_dvr);
        assertEquals("0", db.getAllDvr().get(1).getIsDefaultDvr());

        deleteFirstRowAsksFirst(list, db);
    }

    @Test
    public void autoLoginOnLogsInThroughTheDeviceAtMostThreeOffAndBackLogOut() throws Exception {
        Properties config = NvrDevice.load("stubs/standin/device/device.properties");
        NvrDevice device = startDevice();
        try {
            // All four rows point at the same device port; only the first id is kept to check that
            // row's login.
            int a = (int) db.addDVR(dvr("A", "4", device.httpPort()));
            for (String name : new String[]{"B", "C", "D"})
                db.addDVR(dvr(name, "4", device.httpPort()));
            open();

            menu(list, 0, R.id.item_auto_login);
            // Login runs in the background; the wait is on the row's nvrBgStatus in BaseApp's map
            // reaching COMPLETED.
            runUntil(() -> GeneralUtils.COMPLETED.equals(BaseApp.getNvrFromID(a).nvrBgStatus));
            DvrList loggedIn = db.getAllDvr(a);
            assertEquals("1", loggedIn.getAutoLogin());
            // A positive user id shows the device granted a session; channels must match the
            // device's configured count.
            assertTrue(Integer.parseInt(loggedIn.getNvrUserId()) > 0);
            assertEquals(config.getProperty("channels"), loggedIn.getNvrAvailableChannels());

            menu(list, 1, R.id.item_auto_login);
            menu(list, 2, R.id.item_auto_login);
            menu(list, 3, R.id.item_auto_login);
            // Only the first three rows are awaited; the fourth is refused and never logs in.
            runUntil(() -> db.getAllDvr().stream().limit(3).allMatch(row -> GeneralUtils.COMPLETED.equals(BaseApp.getNvrFromID(row.getId()).nvrBgStatus)));
            assertEquals(app.getString(R.string.you_can_set_max_3_dvr_for_auto_login), ShadowToast.getTextOfLatestToast());
            // The count stays at 3, the toast names the limit, and row 3 keeps a value other than
            // "1".
            assertEquals(3, db.getAutoLoginDvrCount());
            assertNotEquals("1", db.getAllDvr().get(3).getAutoLogin());

            // Toggling an auto-login row again logs it out: auto-login "0", user id reset to "-1",
            // count down to 2.
            menu(list, 0, R.id.item_auto_login);
            assertEquals("0", db.getAllDvr(a).getAutoLogin());
            assertEquals("-1", db.getAllDvr(a).getNvrUserId());
            assertEquals(2, db.getAutoLoginDvrCount());

            int b = db.getAllDvr().get(1).getId();
            assertTrue(Integer.parseInt(db.getAllDvr(b).getNvrUserId()) > 0);
            // Back on the home screen logs out every remaining session and empties nvrHashMap; the
            // wait is on that map, then row b must be reset.
            home.onBackPressed();
            runUntil(BaseApp.nvrHashMap::isEmpty);
            assertEquals("-1", db.getAllDvr(b).getNvrUserId());
            assertEquals("0", db.getAllDvr(b).getNvrAvailableChannels());
        } finally {
            // Stopped in finally so a failed assertion still frees the device's ports for later
            // tests.
            device.stop();
        }
    }

    @Test
    public void withTheUnifiedListOffTheSecondPageIsTheDvrList() {
        db.addDVR(dvr("Garage", "4", 8000));
        // Set before open() because the activity reads this setting when it is built.
        new StorageClass(app).setUnifiedListEnable(false);
        open();

        ViewPager pager = home.findViewById(R.id.pager);
        // With the unified list off the pager has two pages, and page 1's fragment holds the DVR
        // list with the single row.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        ListView second = home.dvrListFragment.getView().findViewById(R.id.listUser);
        assertEquals(1, second.getAdapter().getCount());
    }

    /**
     * Called only after rows are inserted, since the list is filled at setup.
     */
    private void open() {
        home = Robolectric.buildActivity(WellComeActivity.class).setup().get();
        list = home.findViewById(R.id.listUser);
    }
}
