/*
 * Exercises DVRSettingsActivity's PIN switch and resolution switch through their views and checks
 * the values StorageClass holds afterward. Enabling the PIN opens a dialog with two fields.
 * submit() types into it, presses OK, and returns the text of any refusal alert, closing that
 * alert so the next submit sees a new one. Disabling reuses the dialog with one field and accepts
 * only the stored PIN. The resolution flag flips on each click of either the switch or its row.
 */
package com.hb.econnectlite;

import static com.hb.econnectlite.StartApp.alert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.hb.econnectlite.Utils.AES256Cipher;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings (job 7): the PIN lock turned on and off through its dialogs, and the resolution toggle.
 * The rows that open About, Edit server and Notification settings are followed in those screens' tests.
 */
@RunWith(RobolectricTestRunner.class)
public class DVRSettingsActivityTest {

    private Application app;
    private DVRSettingsActivity settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = Robolectric.buildActivity(DVRSettingsActivity.class).setup().get();
    }

    @Test
    public void pinIsSetOnlyWhenTypedTwiceAlikeAndTurnedOffOnlyWithTheExistingOne() throws Exception {
        Switch pinSwitch = settings.findViewById(R.id.imgEnablePIN);

        pinSwitch.performClick();
        // Cancelling the dialog must leave the switch unchecked.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCancel).performClick();
        assertFalse(pinSwitch.isChecked());

        pinSwitch.performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        // Refusals come in this order: empty PIN, empty second entry, fewer than four characters,
        // then a mismatch. For example, "123" and "123" match but are still refused for length.
        assertEquals(app.getString(R.string.please_enter_pin_number), submit(pin, "", ""));
        assertEquals(app.getString(R.string.pelase_re_enter_your_pin_number), submit(pin, "1234", ""));
        assertEquals(app.getString(R.string.password_must_contain_at_least_four_characters), submit(pin, "123", "123"));
        assertEquals(app.getString(R.string.the_pins_entered_do_not_match), submit(pin, "1234", "1243"));
        // None of the refused entries stored anything or enabled the lock.
        assertFalse(new StorageClass(app).isPINEnable());
        // null means OK was accepted with no refusal alert. The dialog closes, a toast confirms,
        // and the PIN is stored encrypted under GeneralUtils.alias.
        assertEquals(null, submit(pin, "1234", "1234"));
        assertFalse(pin.isShowing());
        assertEquals(app.getString(R.string.successfully_saved_your_pin), ShadowToast.getTextOfLatestToast());
        assertTrue(new StorageClass(app).isPINEnable());
        assertEquals("1234", AES256Cipher.decrypt(GeneralUtils.alias, new StorageClass(app).getPIN()));
        assertTrue(pinSwitch.isChecked());

        // Turning it off asks for the existing PIN in a single field.
        settings.findViewById(R.id.llenablesPIN).performClick();
        Dialog disable = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, disable.findViewById(R.id.edtReEnterPIN).getVisibility());
        // A wrong existing PIN is refused and the lock stays enabled.
        assertEquals(app.getString(R.string.the_pin_entered_do_not_match), submit(disable, "4321", ""));
        assertTrue(new StorageClass(app).isPINEnable());
        assertEquals(null, submit(disable, "1234", ""));
        assertEquals(app.getString(R.string.your_pin_has_been_disabled_successfully), ShadowToast.getTextOfLatestToast());
        assertFalse(new StorageClass(app).isPINEnable());
        assertFalse(pinSwitch.isChecked());
    }

    @Test
    public void resolutionSwitchAndRowFlipTheStoredFlag() {
        Switch resolution = settings.findViewById(R.id.imgEnableResolution);

        resolution.performClick();
        assertTrue(new StorageClass(app).isResolutionEnable());
        assertTrue(resolution.isChecked());

        // The row flips the same stored flag as the switch and keeps the switch's checked state in
        // step with it.
        settings.findViewById(R.id.llEnableResolution).performClick();
        assertFalse(new StorageClass(app).isResolutionEnable());
        assertFalse(resolution.isChecked());
    }

    /** Types into the PIN dialog, presses OK and returns the refusal shown (dismissed), or null. */
    private String submit(Dialog pin, String first, String second) {
        ((EditText) pin.findViewById(R.id.edtEnterPIN)).setText(first);
        ((EditText) pin.findViewById(R.id.edtReEnterPIN)).setText(second);
        pin.findViewById(R.id.txtOK).performClick();
        // No alert after OK means the entry was accepted.
        if (alert() == null)
            return null;
        String message = ((TextView) alert().findViewById(R.id.txtMessage)).getText().toString();
        // Pressing the alert's OK closes it, so a later alert() call finds only a refusal from the
        // next submit.
        alert().findViewById(R.id.txtOK).performClick();
        return message;
    }
}
