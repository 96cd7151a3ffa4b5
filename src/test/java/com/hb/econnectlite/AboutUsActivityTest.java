/*
 * Walks from the Settings screen to the About screen and checks what it shows. The Settings row's
 * click is captured as an intent, and that intent launches the About screen. The version line and
 * the licence link are then checked against the package version and the expected view intent.
 */
package com.hb.econnectlite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * About (job 8), opened from its Settings row: the installed version and a licence link.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheInstalledVersionAndOpensTheLicence() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DVRSettingsActivity settings = Robolectric.buildActivity(DVRSettingsActivity.class).setup().get();
        settings.findViewById(R.id.llAboutUs).performClick();
        // Robolectric records started activities instead of launching them, so the About screen is
        // built from the captured intent.
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), open.getComponent().getClassName());
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, open).setup().get();

        // The expected version is read from the package manager, so the test holds for any
        // installed version.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(app.getString(R.string.app_name) + " v" + version, ((TextView) about.findViewById(R.id.txtVersionName)).getText().toString());

        about.findViewById(R.id.txtApacheLink2).performClick();
        Intent licence = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, licence.getAction());
        assertEquals("http://www.apache.org/licenses/LICENSE-2.0", licence.getDataString());
    }
}
