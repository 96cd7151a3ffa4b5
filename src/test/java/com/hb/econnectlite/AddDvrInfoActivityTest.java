/*
 * Drives the add and edit DVR screen through its form under Robolectric and checks what is stored
 * through DataBaseHelper. The helpers below fill fields the way a user would, opening the
 * connection type dialog and the channel grid, and save returns the message of the dialog shown
 * after Save. The tests cover a saved static IP record, a P2P record filled from a scanned code,
 * the order of empty-field errors, duplicates, the channel grid's selection rules, and an edit
 * that keeps or drops the NVR session. The edit test runs an NvrDevice so the login check can
 * complete.
 */
package com.hb.econnectlite;

import static com.hb.econnectlite.StartApp.alert;
import static com.hb.econnectlite.StartApp.runUntil;
import static com.hb.econnectlite.TestSupport.dvr;
import static com.hb.econnectlite.TestSupport.startDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.Intents;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;

import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.device.NvrDevice;

/**
 * The add/edit DVR screen (jobs 3 and 4): AddDvrInfoActivity, without extras to add, with
 * "dvrData" to edit.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDvrInfoActivityTest {

    private Application app;
    private DataBaseHelper db;
    /**
     * Rebuilt in each test, and reassigned when a test opens a second screen. All helpers act on
     * the latest one.
     */
    private AddDvrInfoActivity screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DataBaseHelper(app);
        // Cleared so an NVR registered by an earlier test cannot show up; the edit test's
        // assertNull depends on this.
        BaseApp.nvrHashMap.clear();
        StartApp.bindNvrService();
    }

    @Test
    public void staticIpNvrIsSavedAndItsLoginCheckRuns() {
        screen = Robolectric.buildActivity(AddDvrInfoActivity.class).setup().get();
        // Without extras the model field starts as NVR.
        assertEquals("NVR", text(R.id.edtDvrModels));
        type(R.id.edtName, "Garage");
        connectionType(0);
        type(R.id.edtIpAddress, "127.0.0.1");
        type(R.id.edtPort, "8000");
        screen.findViewById(R.id.rd_Sub).performClick();
        // Channel 3 is stored as the two-digit "03".
        pickChannels(3);
        type(R.id.edtUserName, "admin");
        type(R.id.edtPassword, "admin123");

        assertEquals(app.getString(R.string.dvr_has_been_added_successfully), save());
        List<DvrList> saved = db.getAllDvr();
        assertEquals(1, saved.size());
        DvrList garage = saved.get(0);
        assertEquals("Garage", garage.getName());
        assertEquals("No", garage.getIsPanelIP());
        assertEquals("127.0.0.1", garage.getIp());
        assertEquals("8000", garage.getPort());
        assertEquals("sub", garage.getChannelType());
        assertEquals("03", garage.getChannelNO());
        // The model shown as "NVR" is stored as "4".
        assertEquals("4", garage.getDvrModel());
        assertEquals("admin", garage.getDvrUserName());
        assertEquals("admin123", garage.getDvrPassword());
        // The NVR is handed to the login check, which ends at once while its auto login is off.
        assertEquals(GeneralUtils.COMPLETED, BaseApp.getNvrFromID(garage.getId()).nvrBgStatus);
        // No login ran, so the stored user id stays at "-1".
        assertEquals("-1", db.getAllDvr(garage.getId()).getNvrUserId());

        alert().findViewById(R.id.txtOK).performClick();
        // OK on the success dialog closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void p2pNvrTakesSerialAndUserFromTheScannedCode() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen = Robolectric.buildActivity(AddDvrInfoActivity.class).setup().get();
        type(R.id.edtName, "Cabin");
        connectionType(1);
        // Choosing P2P shows the serial number field.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llDeviceSN).getVisibility());

        // The scanner screen starts; its result comes back as zxing's capture screen returns it.
        screen.findViewById(R.id.imgQrScan).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "<device><sn>N44I0A1B2C3D</sn><user>admin</user></device>"));
        assertEquals("N44I0A1B2C3D", text(R.id.edtDeviceSN));
        assertEquals("admin", text(R.id.edtUserName));

        pickChannels(1);
        type(R.id.edtPassword, "admin123");
        assertEquals(app.getString(R.string.dvr_has_been_added_successfully), save());
        DvrList cabin = db.getAllDvr().get(0);
        assertEquals("P2P", cabin.getIsPanelIP());
        assertEquals("N44I0A1B2C3D", cabin.getDeviceSN());
        assertEquals("admin", cabin.getDvrUserName());
        // Neither address nor port was typed, so these values come from the screen's P2P save.
        assertEquals("127.0.0.1", cabin.getIp());
        assertEquals("6800", cabin.getPort());
    }

    @Test
    public void eachEmptyFieldIsRefusedWithItsOwnError() {
        screen = Robolectric.buildActivity(AddDvrInfoActivity.class).setup().get();
        // Each save reports only the first missing field, in the order checked: name, connection
        // type, IP, port, channel, user name, password.
        assertEquals(app.getString(R.string.please_enter_name), save());
        type(R.id.edtName, "Garage");
        assertEquals(app.getString(R.string.please_select_connection_type), save());
        connectionType(0);
        assertEquals(app.getString(R.string.enter_ip_address), save());
        type(R.id.edtIpAddress, "127.0.0.1");
        assertEquals(app.getString(R.string.enter_port_numver), save());
        type(R.id.edtPort, "8000");
        assertEquals(app.getString(R.string.please_select_channel_number), save());
        pickChannels(1);
        assertEquals(app.getString(R.string.userName_cannot_blank), save());
        type(R.id.edtUserName, "admin");
        assertEquals(app.getString(R.string.password_cannot_blank), save());

        connectionType(1);
        pickChannels(1);
        type(R.id.edtUserName, "admin");
        type(R.id.edtPassword, "admin123");
        // With P2P the serial number is also required, and it is the only field left empty here.
        assertEquals(app.getString(R.string.please_enter_device_serial_number), save());
        // None of the refused saves wrote a row.
        assertTrue(db.getAllDvr().isEmpty());
    }

    @Test
    public void duplicateNameAddressOrSerialIsRefused() {
        db.addDVR(dvr("Garage", "4", 8000));
        DvrList p2p = dvr("Cabin", "4", 6800);
        p2p.setIsPanelIP("P2P");
        p2p.setDeviceSN("N44I0A1B2C3D");
        db.addDVR(p2p);

        // The first form matches the stored name in another case, and the second has a new name.
        // Both are refused.
        String[][] staticIp = {{"garage", "127.0.0.2", "8000"}, {"Shop", "127.0.0.1", "8000"}};
        for (String[] form : staticIp) {
            screen = Robolectric.buildActivity(AddDvrInfoActivity.class).setup().get();
            type(R.id.edtName, form[0]);
            connectionType(0);
            type(R.id.edtIpAddress, form[1]);
            type(R.id.edtPort, form[2]);
            pickChannels(1);
            type(R.id.edtUserName, "admin");
            type(R.id.edtPassword, "admin123");
            assertEquals(app.getString(R.string.already_dvr_has_been_added), save());
        }
        screen = Robolectric.buildActivity(AddDvrInfoActivity.class).setup().get();
        type(R.id.edtName, "Shop");
        connectionType(1);
        // The serial is matched ignoring case.
        type(R.id.edtDeviceSN, "n44i0a1b2c3d");
        pickChannels(1);
        type(R.id.edtUserName, "admin");
        type(R.id.edtPassword, "admin123");
        assertEquals(app.getString(R.string.already_dvr_has_been_added), save());
        // Only the two seeded records remain.
        assertEquals(2, db.getAllDvr().size());
    }

    @Test
    public void channelGridKeepsOneOrTheLastFourChannels() {
        screen = Robolectric.buildActivity(AddDvrInfoActivity.class).setup().get();
        // In single-channel mode the last tap wins: tapping 3 then 5 leaves "05".
        pickChannels(3, 5);
        assertEquals("05", text(R.id.edtChannel));

        screen.findViewById(R.id.rb_FourChannel).performClick();
        // Switching to four channels clears the selection.
        assertEquals("", text(R.id.edtChannel));
        pickChannels(1, 2, 3, 4, 6);
        // Five taps keep the last four, so channel 1 is dropped.
        assertEquals("02,03,04,06", text(R.id.edtChannel));

        // Unticking every channel: OK is refused and the picker stays open.
        screen.findViewById(R.id.edtChannel).performClick();
        for (int channel : new int[]{2, 3, 4, 6})
            channel(channel).performClick();
        screen.findViewById(R.id.txtOk).performClick();
        assertEquals(app.getString(R.string.no_channel_selected), ShadowToast.getTextOfLatestToast());
        // The grid stays open after the refused OK, and Cancel then keeps the selection confirmed
        // earlier.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlAllChannels).getVisibility());
        screen.findViewById(R.id.txtCancel).performClick();
        assertEquals("02,03,04,06", text(R.id.edtChannel));
    }

    @Test
    public void editKeepsTheSessionUnlessTheConnectionChanges() throws Exception {
        Properties config = NvrDevice.load("stubs/standin/device/device.properties");
        // The device is stopped in the finally block whatever the outcome.
        NvrDevice device = startDevice();
        try {
            DvrList stored = dvr("Garage", "4", device.httpPort());
            stored.setDvrPassword("admin124");
            // Auto login on and a stored user id of "7" model a record with a live session.
            stored.setAutoLogin("1");
            stored.setNvrUserId("7");
            stored.setChannelNO("01,02,03,04");
            int id = (int) db.addDVR(stored);
            // The record is read back so the extra carries its database id.
            Intent edit = new Intent(app, AddDvrInfoActivity.class).putExtra("dvrData", db.getAllDvr(id));

            screen = Robolectric.buildActivity(AddDvrInfoActivity.class, edit).setup().get();
            assertEquals(app.getString(R.string.edit_dvr), text(R.id.txtTitle));
            assertEquals("01,02,03,04", text(R.id.edtChannel));
            type(R.id.edtName, "Garage door");
            assertEquals(app.getString(R.string.dvr_has_been_updated_successfully), save());
            assertEquals("Garage door", db.getAllDvr(id).getName());
            assertEquals("7", db.getAllDvr(id).getNvrUserId());
            // A rename alone keeps user id "7" and hands nothing to the login check, so no NVR is
            // registered.
            assertNull(BaseApp.getNvrFromID(id));

            // The intent still carries the record as first read, so this edit starts from the name
            // "Garage".
            screen = Robolectric.buildActivity(AddDvrInfoActivity.class, edit).setup().get();
            type(R.id.edtPassword, "admin123");
            // Clicked directly, because the result is checked in the database and the NVR map
            // instead of the dialog.
            screen.findViewById(R.id.txtBtnSave).performClick();
            // Changing the password drops the stored session to "-1" before the new login.
            assertEquals("-1", db.getAllDvr(id).getNvrUserId());
            // Waits until the background login for this id reports COMPLETED.
            runUntil(() -> GeneralUtils.COMPLETED.equals(BaseApp.getNvrFromID(id).nvrBgStatus));
            DvrList loggedIn = db.getAllDvr(id);
            assertEquals("admin123", loggedIn.getDvrPassword());
            assertTrue(Integer.parseInt(loggedIn.getNvrUserId()) > 0);
            // A successful login stores a positive user id and the channel list the device
            // reports.
            assertEquals(config.getProperty("channels"), loggedIn.getNvrAvailableChannels());
        } finally {
            device.stop();
        }
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Picks the connection type from its dialog: 0 static IP, 1 P2P. */
    private void connectionType(int which) {
        screen.findViewById(R.id.edtConnectionType).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    /** Opens the channel grid, taps these channels in turn and confirms with OK. */
    private void pickChannels(int... channels) {
        screen.findViewById(R.id.edtChannel).performClick();
        for (int channel : channels)
            channel(channel).performClick();
        screen.findViewById(R.id.txtOk).performClick();
    }

    /** The grid cell of a channel, laid out once the grid shows. */
    private View channel(int channel) {
        // Idling the main looper runs pending layout so the grid's view holders exist. Adapter
        // positions are 0-based while channels are 1-based.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        return grid.findViewHolderForAdapterPosition(channel - 1).itemView;
    }

    /** Taps Save and returns the message of the dialog it shows. */
    private String save() {
        screen.findViewById(R.id.txtBtnSave).performClick();
        // Reads the message from the dialog returned by StartApp.alert, which Save is expected to
        // have shown.
        return ((TextView) alert().findViewById(R.id.txtMessage)).getText().toString();
    }
}
