/*
 * Tests the screen that adds or edits a voice command, checking stored Command rows through
 * DataBaseHelper. Accounts are created in the database first, and then each test fills the form
 * the way a user would. speak answers the speech recognizer intent with a phrase, pick clicks an
 * item in a field's choice dialog, and save taps Save and returns the alert's message. The cases
 * cover a full add, the order in which empty fields are reported, duplicate names, and edits that
 * keep the same row.
 */
package com.hb.econnectlite;

import static com.hb.econnectlite.StartApp.alert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.TextView;

import com.hb.econnectlite.database.Command;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.UserList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 17: a voice command added and edited on AddEditCommandActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AddEditCommandActivityTest {

    private Application app;
    private DataBaseHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DataBaseHelper(app);
        // Granted before each test so the microphone button starts the speech recognizer, which
        // speak expects as the next started activity.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void commandIsAddedFromTheFilledForm() {
        account("shop1", "alice", "alice123");
        account("shop2", "carol", "carol123");
        AddEditCommandActivity screen = Robolectric.buildActivity(AddEditCommandActivity.class).setup().get();
        assertEquals(app.getString(R.string.add_command), ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());

        // Account index 1 picks the second created account. Item index 4 shows as "05", the index
        // plus one in two digits.
        fill(screen, "Garage", "open the garage", 1, 0, 4);
        assertEquals("carol", text(screen, R.id.edtAccount));
        // Command index 0 is "Enable Output".
        assertEquals("Enable Output", text(screen, R.id.edtCommand));
        assertEquals("05", text(screen, R.id.edtItem));
        assertEquals(app.getString(R.string.add_command_successfully), save(screen));
        alert().findViewById(R.id.txtOK).performClick();
        assertTrue(screen.isFinishing());

        List<Command> commands = db.getAllCommand();
        assertEquals(1, commands.size());
        Command saved = commands.get(0);
        assertEquals("Garage", saved.getActionName());
        assertEquals("open the garage", saved.getVoiceCommand());
        assertEquals("Enable Output", saved.getCommand());
        assertEquals("05", saved.getItem());
        // The saved command copies the picked account's user name, password, domain and user type.
        assertEquals("carol", saved.getUsername());
        assertEquals("carol123", saved.getPassword());
        assertEquals("shop2", saved.getDomain());
        assertEquals("user", saved.getUserType());
    }

    @Test
    public void eachEmptyFieldIsNamedAndADuplicateNameRefused() {
        AddEditCommandActivity screen = Robolectric.buildActivity(AddEditCommandActivity.class).setup().get();
        // No account yet: the account picker only says so.
        screen.findViewById(R.id.edtAccount).performClick();
        // With no account the picker shows only a toast.
        assertEquals(app.getString(R.string.no_user_found), ShadowToast.getTextOfLatestToast());

        account("shop1", "alice", "alice123");
        db.addCommand(command("Garage", "open the garage"));
        screen = Robolectric.buildActivity(AddEditCommandActivity.class).setup().get();
        assertEquals(app.getString(R.string.please_enter_action_name), save(screen));
        ((EditText) screen.findViewById(R.id.edtActionName)).setText("  ");
        // A name made only of spaces counts as empty.
        assertEquals(app.getString(R.string.please_enter_action_name), save(screen));
        ((EditText) screen.findViewById(R.id.edtActionName)).setText("GARAGE");
        // Fields are reported one at a time in this order: action name, voice command, user,
        // command, item. The duplicate check comes last.
        assertEquals(app.getString(R.string.please_enter_voice_command), save(screen));
        speak(screen, "open the garage door");
        assertEquals(app.getString(R.string.please_select_user), save(screen));
        pick(screen, R.id.edtAccount, 0);
        assertEquals(app.getString(R.string.please_select_command), save(screen));
        pick(screen, R.id.edtCommand, 2);
        assertEquals(app.getString(R.string.please_select_item), save(screen));
        pick(screen, R.id.edtItem, 0);

        // The name is taken whatever its case.
        assertEquals(app.getString(R.string.this_command_already_exist), save(screen));
        alert().findViewById(R.id.txtOK).performClick();
        // Dismissing the duplicate alert leaves the screen open and the row count at one.
        assertTrue(!screen.isFinishing());
        assertEquals(1, db.getAllCommand().size());
    }

    @Test
    public void editedCommandKeepsItsRowAndMayNotTakeAnotherName() {
        account("shop1", "alice", "alice123");
        db.addCommand(command("Garage", "open the garage"));
        db.addCommand(command("Lights", "lights on"));
        Command garage = db.getAllCommand().get(0);

        Intent intent = new Intent(app, AddEditCommandActivity.class).putExtra("command", garage);
        AddEditCommandActivity screen = Robolectric.buildActivity(AddEditCommandActivity.class, intent).setup().get();
        // Passing a Command as the "command" extra opens the screen in edit mode with its fields
        // filled in.
        assertEquals(app.getString(R.string.edit_command), ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Garage", text(screen, R.id.edtActionName));
        assertEquals("open the garage", text(screen, R.id.edtVoiceCommand));
        assertEquals("alice", text(screen, R.id.edtAccount));
        assertEquals("05", text(screen, R.id.edtItem));

        ((EditText) screen.findViewById(R.id.edtActionName)).setText("Lights");
        // Taking the name of another stored command is refused, the same as a duplicate on add.
        assertEquals(app.getString(R.string.this_command_already_exist), save(screen));
        alert().findViewById(R.id.txtOK).performClick();

        // Its own name is no duplicate.
        ((EditText) screen.findViewById(R.id.edtActionName)).setText("Garage");
        speak(screen, "garage please");
        // Item index 9 is saved as "10".
        pick(screen, R.id.edtItem, 9);
        assertEquals(app.getString(R.string.update_command_successfully), save(screen));

        List<Command> commands = db.getAllCommand();
        assertEquals(2, commands.size());
        Command edited = commands.get(0);
        // The edit updates the same row: its id and creation time are unchanged, and the count
        // stays at two.
        assertEquals(garage.getId(), edited.getId());
        assertEquals("garage please", edited.getVoiceCommand());
        assertEquals("10", edited.getItem());
        assertEquals(garage.getCreatedAt(), edited.getCreatedAt());
    }

    @Test
    public void editedCommandWhoseAccountIsGoneAsksForOne() {
        account("shop1", "alice", "alice123");
        Command garage = command("Garage", "open the garage");
        garage.setUsername("bob");
        db.addCommand(garage);

        Intent intent = new Intent(app, AddEditCommandActivity.class).putExtra("command", db.getAllCommand().get(0));
        AddEditCommandActivity screen = Robolectric.buildActivity(AddEditCommandActivity.class, intent).setup().get();
        // The stored user name is shown even though no account of that name exists, yet save still
        // asks for a user.
        assertEquals("bob", text(screen, R.id.edtAccount));
        assertEquals(app.getString(R.string.please_select_user), save(screen));
        alert().findViewById(R.id.txtOK).performClick();
        pick(screen, R.id.edtAccount, 0);
        assertEquals(app.getString(R.string.update_command_successfully), save(screen));
        // Picking an account replaces the stored user name.
        assertEquals("alice", db.getAllCommand().get(0).getUsername());
    }

    /**
     * Fills every field in the order the screen checks them, ending with the item choice.
     */
    private void fill(AddEditCommandActivity screen, String actionName, String phrase, int account, int command, int item) {
        ((EditText) screen.findViewById(R.id.edtActionName)).setText(actionName);
        speak(screen, phrase);
        pick(screen, R.id.edtAccount, account);
        pick(screen, R.id.edtCommand, command);
        pick(screen, R.id.edtItem, item);
    }

    /** The microphone button: the speech recognizer is asked, and its first result is the phrase. */
    private static void speak(AddEditCommandActivity screen, String phrase) {
        screen.findViewById(R.id.imgVoice).performClick();
        Intent recognizer = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(phrase, phrase + " now")));
        shadowOf(screen).receiveResult(recognizer, Activity.RESULT_OK, result);
        assertEquals(phrase, text(screen, R.id.edtVoiceCommand));
    }

    private static void pick(AddEditCommandActivity screen, int field, int choice) {
        screen.findViewById(field).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        // Idles so work posted by the choice runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String save(AddEditCommandActivity screen) {
        screen.findViewById(R.id.txtBtnSave).performClick();
        // Idles the main looper so the alert from Save is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) alert().findViewById(R.id.txtMessage)).getText().toString();
    }

    private static String text(AddEditCommandActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void account(String domain, String username, String password) {
        UserList user = new UserList();
        user.setDomain(domain);
        user.setUsername(username);
        user.setPassword(password);
        user.setUserType("user");
        // Accounts are stored with user type "user", which a saved command copies.
        db.createUser(user);
    }

    private static Command command(String actionName, String phrase) {
        Command command = new Command();
        command.setActionName(actionName);
        command.setVoiceCommand(phrase);
        command.setCommand("Lights On");
        // Every seeded command uses item "05" and the account fields of the first account created
        // in these tests.
        command.setItem("05");
        command.setUsername("alice");
        command.setPassword("alice123");
        command.setDomain("shop1");
        command.setUserType("user");
        return command;
    }
}
