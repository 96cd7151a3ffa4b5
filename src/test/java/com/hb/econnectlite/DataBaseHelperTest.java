package com.hb.econnectlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hb.econnectlite.database.Command;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.UserList;
import com.hb.econnectlite.models.NotificationData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rows of the users, commands and notification tables written and read back (jobs 14, 16, 17).
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    private DataBaseHelper db;

    @Before
    public void setUp() {
        db = new DataBaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        db.closeDB();
    }

    @Test
    public void userIsReadBackAsWritten() {
        UserList user = new UserList();
        user.setUsername("alice");
        user.setPassword("secret");
        user.setDomain("acme");
        user.setUserType("user");
        user.setPanelIP("127.0.0.1");
        user.setUserImageColor("-14777221");
        long id = db.createUser(user);

        List<UserList> users = db.getAllUser();
        assertEquals(1, users.size());
        UserList read = users.get(0);
        assertEquals(id, read.getId());
        assertEquals("alice", read.getUsername());
        assertEquals("secret", read.getPassword());
        assertEquals("acme", read.getDomain());
        assertEquals("user", read.getUserType());
        assertEquals("127.0.0.1", read.getPanelIP());
        assertEquals("-14777221", read.getUserImageColor());
        assertEquals("0", read.isDefaultAccount());
        assertEquals("secret", db.getUserPassword("alice", "acme").get(0).getPassword());
    }

    @Test
    public void commandIsReadBackAsWrittenAndUpdated() {
        long id = db.addCommand(command("Garage", "open the garage"));

        Command read = db.getAllCommand().get(0);
        assertEquals(id, read.getId());
        assertEquals("Garage", read.getActionName());
        assertEquals("open the garage", read.getVoiceCommand());
        assertEquals("Enable Output", read.getCommand());
        assertEquals("05", read.getItem());
        assertEquals("alice", read.getUsername());
        assertEquals("secret", read.getPassword());
        assertEquals("acme", read.getDomain());
        assertEquals("user", read.getUserType());

        read.setVoiceCommand("garage please");
        assertEquals(1, db.updateCommand(read));
        assertEquals("garage please", db.getAllCommand().get(0).getVoiceCommand());
    }

    @Test
    public void duplicateCommandNameIsFoundButNotTheEditedRowItself() {
        int id = (int) db.addCommand(command("Garage", "open the garage"));

        // AddEditCommandActivity: 0 when adding, the row's own id when editing it.
        assertEquals(1, db.checkCommandExistByName(command("garage", "other"), 0));
        assertEquals(0, db.checkCommandExistByName(command("Garage", "other"), id));
    }

    @Test
    public void storedNotificationsAreListedForTheirAccountAndDeleted() {
        Map<String, String> push = new HashMap<>();
        push.put("message", "Motion on camera 2");
        push.put("domain", "acme");
        push.put("username", "alice");
        push.put("time", "2024-05-01 10:15:00");
        push.put("store", "1");
        push.put("dvrindex", "7");
        push.put("dvrchannel", "2");
        push.put("dvrevent", "2024-05-01 10:14:30");
        long id = db.CreateNotification(3, push);
        Map<String, String> notStored = new HashMap<>(push);
        notStored.put("store", "0");
        db.CreateNotification(3, notStored);

        List<NotificationData> list = db.getAllNotification("acme", "alice");
        assertEquals(1, list.size());
        NotificationData read = list.get(0);
        assertEquals(String.valueOf(id), read.getId());
        assertEquals("3", read.getUserId());
        assertEquals("Motion on camera 2", read.getMessage());
        assertEquals("2024-05-01 10:15:00", read.getTime());
        assertEquals("7", read.getDvrIndex());
        assertEquals("2", read.getDvrChannel());
        assertEquals("2024-05-01 10:14:30", read.getDvrEvent());

        assertTrue(db.deleteSingleNotificationByID(Integer.valueOf(read.getId())));
        assertTrue(db.getAllNotification("acme", "alice").isEmpty());
    }

    private static Command command(String actionName, String voiceCommand) {
        Command command = new Command();
        command.setActionName(actionName);
        command.setVoiceCommand(voiceCommand);
        command.setCommand("Enable Output");
        command.setItem("05");
        command.setUsername("alice");
        command.setPassword("secret");
        command.setDomain("acme");
        command.setUserType("user");
        return command;
    }
}
