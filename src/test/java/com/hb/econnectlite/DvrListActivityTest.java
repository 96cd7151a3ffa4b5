/*
 * Checks DvrListActivity's list of stored DVRs: the order of its rows, the screens a row click and
 * each menu item start, and the DVR each one passes along. The shared helpers in TestSupport build
 * DVRs (dvr), read rows (row), choose menu items (menu, clickPopupItem), read the started intent
 * (started) and run the delete check used by the other lists. open() builds the screen after the
 * rows are stored, since the list is filled when the screen starts. The last test calls
 * DataBaseHelper directly.
 */
package com.hb.econnectlite;

import static com.hb.econnectlite.StartApp.alert;
import static com.hb.econnectlite.TestSupport.clickPopupItem;
import static com.hb.econnectlite.TestSupport.deleteFirstRowAsksFirst;
import static com.hb.econnectlite.TestSupport.dvr;
import static com.hb.econnectlite.TestSupport.menu;
import static com.hb.econnectlite.TestSupport.message;
import static com.hb.econnectlite.TestSupport.row;
import static com.hb.econnectlite.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The DVR list the web portal's add button opens (job 5): DvrListActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DvrListActivityTest {

    private Application app;
    private DataBaseHelper db;
    private DvrListActivity screen;
    private ListView list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DataBaseHelper(app);
    }

    @Test
    public void rowsOpenLiveViewEditAndImageAndTheMenuAddsADvr() {
        db.addDVR(dvr("Shop", "1", 554));
        // addDVR returns the new row's id as a long; it is cast to int to compare with
        // DvrList.getId.
        int garage = (int) db.addDVR(dvr("Garage", "4", 8000));
        open();
        // Garage was added second but is expected in row 0; both name order and newest-first order
        // give that, so this pair does not tell them apart.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Garage", ((TextView) row(list, 0).findViewById(R.id.txtDVRName)).getText().toString());
        assertEquals("Shop", ((TextView) row(list, 1).findViewById(R.id.txtDVRName)).getText().toString());

        // A row click starts VideoViewActivity with that row's DvrList serialized under
        // "videoPath".
        list.performItemClick(row(list, 0), 0, 0);
        Intent live = started(screen, VideoViewActivity.class);
        assertEquals(garage, ((DvrList) live.getSerializableExtra("videoPath")).getId());
        assertEquals("127.0.0.1", ((DvrList) live.getSerializableExtra("videoPath")).getIp());

        // Both editing items pass the row's DvrList under "dvrData".
        menu(list, 0, R.id.item_edit);
        assertEquals(garage, ((DvrList) started(screen, AddDvrInfoActivity.class).getSerializableExtra("dvrData")).getId());
        menu(list, 0, R.id.item_edit_profile_image);
        assertEquals(garage, ((DvrList) started(screen, EditProfileImageActivity.class).getSerializableExtra("dvrData")).getId());

        screen.findViewById(R.id.imgMenu).performClick();
        clickPopupItem(R.id.menu_add_dvr_account);
        // Adding from the popup menu passes no extras at all, unlike edit, which passes "dvrData".
        assertNull(started(screen, AddDvrInfoActivity.class).getExtras());
    }

    @Test
    public void deleteAsksFirstAndTheRowGoesOnlyOnOk() {
        db.addDVR(dvr("Garage", "4", 8000));
        db.addDVR(dvr("Shop", "1", 554));
        open();

        // The shared helper deletes the first row only after its confirmation dialog and checks
        // that the row is removed only on OK.
        deleteFirstRowAsksFirst(list, db);
    }

    @Test
    public void checkDvrExistFindsAStoredDvrAndReportsADeletedOneAbsent() {
        int garage = (int) db.addDVR(dvr("Garage", "4", 8000));
        // checkDvrExist takes the id as a String and returns null once the row is deleted.
        assertEquals("Garage", db.checkDvrExist(String.valueOf(garage)).getName());
        db.deleteDvr(garage);
        assertNull(db.checkDvrExist(String.valueOf(garage)));
    }

    private void open() {
        // setup() runs create, start and resume, so the list shows the database as it stands now;
        // rows added after open() would not appear.
        screen = Robolectric.buildActivity(DvrListActivity.class).setup().get();
        list = screen.findViewById(R.id.listUser);
    }
}
