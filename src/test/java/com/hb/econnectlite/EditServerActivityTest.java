/*
 * Drives the Edit server screen the way a user reaches it. setUp starts a local CloudServer,
 * remembers the stored default server, clicks the Settings row and builds EditServerActivity from
 * the intent that click started. Each test types into the field through save, which presses Save
 * and returns the dialog's message, then checks what StorageClass holds afterwards. tearDown stops
 * the server after every test.
 */
package com.hb.econnectlite;

import static com.hb.econnectlite.StartApp.alert;
import static com.hb.econnectlite.StartApp.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.hb.econnectlite.Utils.StorageClass;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudServer;

/**
 * Edit server (job 9, issue 11), opened from its Settings row: the URL must carry its scheme, is
 * saved with a trailing slash, and the DVR catalogue is fetched again from the new server.
 */
@RunWith(RobolectricTestRunner.class)
public class EditServerActivityTest {

    private final CloudServer cloud = new CloudServer();
    private Application app;
    private String oldServer;
    private EditServerActivity editServer;

    @Before
    public void setUp() throws Exception {
        // Started first, because the valid-server test types cloud.url().
        cloud.start(0);
        app = RuntimeEnvironment.getApplication();
        // Read before the screen opens, so both tests can compare against the server stored before
        // any edit.
        oldServer = new StorageClass(app).getDefaultServer();

        DVRSettingsActivity settings = Robolectric.buildActivity(DVRSettingsActivity.class).setup().get();
        settings.findViewById(R.id.llEditServer).performClick();
        // Building the screen from the intent the click started checks that the Settings row
        // really opens EditServerActivity and carries whatever extras it sets.
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(EditServerActivity.class.getName(), open.getComponent().getClassName());
        editServer = Robolectric.buildActivity(EditServerActivity.class, open).setup().get();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void newServerIsSavedAndTheCatalogueFetchedFromIt() throws Exception {
        assertEquals(oldServer, field().getText().toString());
        // Drops the last character, the trailing slash, so the save has to add it back: the stored
        // value must then equal the full cloud.url() again.
        String typed = cloud.url().substring(0, cloud.url().length() - 1);

        // The spaces around the input check that it is trimmed before it is validated and saved.
        assertEquals(app.getString(R.string.server_edit_successfully), save(" " + typed + " "));
        assertEquals(cloud.url(), new StorageClass(app).getDefaultServer());
        // The catalogue arrives asynchronously, so this polls until the stored DVR models are
        // non-empty before comparing them with the stub file.
        runUntil(() -> !new StorageClass(app).getDvrModels().isEmpty());
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/standin/cloud/dvrtypes_5.json")), StandardCharsets.UTF_8),
                new StorageClass(app).getDvrModels());

        // The screen finishes only after the success dialog is dismissed.
        alert().findViewById(R.id.txtOK).performClick();
        assertTrue(editServer.isFinishing());
    }

    @Test
    public void emptyServerOrOneWithoutSchemeIsRefused() throws Exception {
        // Input of spaces only is refused. Each dialog is dismissed before the next save.
        assertEquals(app.getString(R.string.please_enter_proper_server), save("  "));
        alert().findViewById(R.id.txtOK).performClick();
        assertEquals(app.getString(R.string.include_http_or_https_in_server), save(cloud.url().replace("http://", "")));
        alert().findViewById(R.id.txtOK).performClick();

        // Neither refused input may change the stored server.
        assertEquals(oldServer, new StorageClass(app).getDefaultServer());
    }

    private EditText field() {
        return editServer.findViewById(R.id.edtServer);
    }

    /** Types the server, presses Save and returns the dialog's message. */
    private String save(String server) {
        field().setText(server);
        editServer.findViewById(R.id.txtBtnSave).performClick();
        return ((TextView) alert().findViewById(R.id.txtMessage)).getText().toString();
    }
}
