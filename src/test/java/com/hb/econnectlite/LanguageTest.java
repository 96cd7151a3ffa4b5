/*
 * Checks language switching by collecting the text of every TextView under an activity's decor
 * view. Picking the second item of the language dialog must finish Settings and start a restart
 * intent; the screen built from that intent must show Italian and StorageClass must report "it".
 * The test then resets the locale to English and runs BaseApp.onCreate again to show the stored
 * choice wins. A second test, run under a French configuration, checks that the first start adopts
 * the device language.
 */
package com.hb.econnectlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.econnectlite.Utils.StorageClass;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Picking Italian in Settings restarts the screen in Italian, and the choice is applied again by
 * BaseApp when the app starts anew on an English device.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void chosenLanguageShowsAndSurvivesRestart() {
        DVRSettingsActivity settings = Robolectric.buildActivity(DVRSettingsActivity.class).setup().get();
        // Baseline with the default configuration: the English label is on screen.
        assertTrue(texts(settings).contains("Language"));

        settings.findViewById(R.id.edtLanguage).performClick();
        // Items: English, Italiano, Français, ... as built in DVRSettingsActivity.onClick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        // The choice finishes this screen, and the intent it started is built into a new activity
        // to see the result.
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        Activity restarted = Robolectric.buildActivity(DVRSettingsActivity.class, restart).setup().get();
        assertTrue(texts(restarted).contains("Lingua"));
        assertEquals("it", new StorageClass(restarted).getLanguage());

        // A new start of the app: the device is English again and BaseApp starts from scratch.
        RuntimeEnvironment.setQualifiers("en");
        ((BaseApp) RuntimeEnvironment.getApplication()).onCreate();
        // After onCreate runs again on an English locale, a freshly built Settings screen must
        // still be Italian, so the stored "it" is applied again.
        Activity again = Robolectric.buildActivity(DVRSettingsActivity.class).setup().get();
        assertTrue(texts(again).contains("Lingua"));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void firstStartTakesTheDevicesLanguage() {
        // With nothing stored yet, the language comes from the fr-rFR qualifier and is reduced to
        // "fr".
        assertEquals("fr", new StorageClass(RuntimeEnvironment.getApplication()).getLanguage());
        Activity settings = Robolectric.buildActivity(DVRSettingsActivity.class).setup().get();
        assertTrue(texts(settings).contains("Langue"));
    }

    /**
     * Texts are gathered depth-first, but the callers only test membership, so their order does
     * not matter.
     */
    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        // Recurses into every child, so labels inside nested layouts are found too.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
