/*
 * Tests one account's notification history screen. setUp binds the NVR service, points the default
 * server at a local address used in the portal URL, and creates alice and bob. notification writes
 * a push-shaped map through CreateNotification, adding DVR fields only when dvrIndex is given.
 * open passes alice as "userData" and lays the window out at a fixed size, so the RecyclerView
 * creates child views that row reads by position. layout runs again after every change, because
 * rows appear only on a layout pass. message idles the main looper before reading the dialog text.
 */
package com.hb.econnectlite;

import static com.hb.econnectlite.StartApp.alert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.econnectlite.Utils.NotificationUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.database.UserList;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 14: the notification history of one cloud account (NotificationListActivity with "userData").
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

    private Application app;
    private DataBaseHelper db;
    private UserList alice;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StartApp.bindNvrService();
        // The trailing slash matters: the portal URL asserted below is this server followed
        // directly by "MobileLogin?".
        new StorageClass(app).setDefaultServer("http://127.0.0.1:8099/");
        db = new DataBaseHelper(app);
        alice = user("shop1", "alice", "alice123");
        // bob exists so the tests can show that the list is filtered by account.
        user("shop2", "bob", "bob123");
    }

    @Test
    public void listShowsTheAccountsStoredNotificationsAndTheirActionsOpenTheViews() {
        notification(alice, "Door opened", "1", "7");
        notification(alice, "Motion", "1", null);
        // store "0" is expected to be left out of the list.
        notification(alice, "Not kept", "0", "7");
        // user() returns the existing bob instead of creating him again.
        notification(user("shop2", "bob", "bob123"), "Bob's alarm", "1", "7");

        NotificationListActivity screen = open();
        // Newest first; only alice's stored notifications; action buttons only for one naming a DVR.
        assertEquals(2, rows(screen).getChildCount());
        assertEquals("Motion", text(row(screen, 0), R.id.txtName));
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.llActionButtons).getVisibility());
        assertEquals("Door opened", text(row(screen, 1), R.id.txtName));
        // The time is shown exactly as stored, "10:15".
        assertEquals("10:15", text(row(screen, 1), R.id.txtTime));
        assertEquals(View.VISIBLE, row(screen, 1).findViewById(R.id.llActionButtons).getVisibility());

        int[] buttons = {R.id.llEvent, R.id.llFastPlayback, R.id.llRealTime};
        // The order differs from the alert dialog: llEvent starts PLAYBACK and llFastPlayback
        // starts PLAYBACK_30.
        String[] views = {NotificationUtils.PLAYBACK, NotificationUtils.PLAYBACK_30, NotificationUtils.LIVE};
        for (int i = 0; i < buttons.length; i++) {
            row(screen, 1).findViewById(buttons[i]).performClick();
            Intent video = shadowOf(screen).getNextStartedActivity();
            assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
            assertEquals(views[i], video.getAction());
            // userID is alice's database id, taken from "userData" and not from the push map.
            assertEquals(String.valueOf(alice.getId()), video.getStringExtra("userID"));
            assertEquals("1", video.getStringExtra("type"));
            // The DvrList is rebuilt from the stored push fields: dvraddress gives the ip, dvrport
            // the port and dvrchannel notificationChannel. Panel IP is expected as "No" and, with
            // dvrstream "0", the channel type as "main".
            DvrList dvr = (DvrList) video.getSerializableExtra("videoPath");
            assertEquals("127.0.0.1", dvr.getIp());
            assertEquals("9000", dvr.getPort());
            assertEquals("admin", dvr.getDvrUserName());
            assertEquals("3", dvr.notificationChannel);
            assertEquals("2024-05-01 10:15:00", dvr.dvrplayback);
            assertEquals("No", dvr.getIsPanelIP());
            assertEquals("main", dvr.getChannelType());
        }

        // Tapping the text itself opens the web portal instead of a video view.
        row(screen, 1).findViewById(R.id.txtName).performClick();
        Intent portal = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), portal.getComponent().getClassName());
        String url = portal.getStringExtra("URL");
        assertTrue(url, url.startsWith("http://127.0.0.1:8099/MobileLogin?"));
        // The login query is built from alice's domain, username and password. Parameter order is
        // not checked.
        assertTrue(url, url.contains("domain=shop1") && url.contains("username=alice") && url.contains("password=alice123"));
        assertEquals("alice", portal.getStringExtra("username"));
        assertTrue(portal.getBooleanExtra("isFromNotificationHistory", false));
    }

    @Test
    public void deleteOneAndAllAskFirstAndRefreshTheList() {
        notification(alice, "Door opened", "1", "7");
        notification(alice, "Motion", "1", null);
        NotificationListActivity screen = open();

        // Cancel keeps the row.
        row(screen, 0).findViewById(R.id.imgDelete).performClick();
        // The first delete tap only asks. Cancel must leave both rows in the database.
        assertEquals(app.getString(R.string.are_you_sure_you_want_to_delete_this_notification), message());
        alert().findViewById(R.id.txtCancel).performClick();
        assertEquals(2, db.getAllNotification("shop1", "alice").size());

        row(screen, 0).findViewById(R.id.imgDelete).performClick();
        alert().findViewById(R.id.txtOK).performClick();
        assertEquals(app.getString(R.string.notification_deleted_successfully), message());
        alert().findViewById(R.id.txtOK).performClick();
        // The list is laid out again so the RecyclerView drops the deleted row's view.
        layout(screen);
        assertEquals(1, rows(screen).getChildCount());
        // Row 0, "Motion", was removed, so "Door opened" moves up.
        assertEquals("Door opened", text(row(screen, 0), R.id.txtName));

        // A notification arriving while the screen is open shows on the app's refresh broadcast.
        notification(alice, "Window opened", "1", null);
        // The broadcast makes the open screen reload from the database. layout then rebuilds the
        // rows.
        app.sendBroadcast(new Intent("NotificationHistoryRefresh"));
        layout(screen);
        assertEquals(2, rows(screen).getChildCount());
        assertEquals("Window opened", text(row(screen, 0), R.id.txtName));

        screen.findViewById(R.id.imgMenu).performClick();
        // Picks the delete entry from the popup that imgMenu opened.
        TestSupport.clickPopupItem(R.id.item_delete);
        assertEquals(app.getString(R.string.are_you_sure_you_want_to_delete_all_notifications), message());
        alert().findViewById(R.id.txtOK).performClick();
        assertEquals(app.getString(R.string.all_notification_deleted_successfully), message());
        assertTrue(db.getAllNotification("shop1", "alice").isEmpty());
        // With no rows left, the empty view replaces the list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, rows(screen).getVisibility());
    }

    private NotificationListActivity open() {
        Intent intent = new Intent(app, NotificationListActivity.class).putExtra("userData", alice);
        NotificationListActivity screen = Robolectric.buildActivity(NotificationListActivity.class, intent).setup().get();
        layout(screen);
        return screen;
    }

    private UserList user(String domain, String username, String password) {
        // Looks the account up by username, so asking for bob twice never creates a duplicate.
        for (UserList user : db.getAllUser())
            if (user.getUsername().equals(username))
                return user;
        UserList user = new UserList();
        user.setDomain(domain);
        user.setUsername(username);
        user.setPassword(password);
        user.setUserType("user");
        // The generated id is kept: CreateNotification links rows by it, and the video intent's
        // userID is compared with it.
        user.setId((int) db.createUser(user));
        return user;
    }

    /** A push message as the notification table stores it; dvrIndex null: one naming no DVR. */
    private void notification(UserList user, String message, String store, String dvrIndex) {
        Map<String, String> push = new HashMap<>();
        push.put("message", message);
        push.put("domain", user.getDomain());
        push.put("username", user.getUsername());
        push.put("time", "10:15");
        push.put("store", store);
        if (dvrIndex != null) {
            push.put("dvrindex", dvrIndex);
            push.put("dvrusername", "admin");
            push.put("dvrpassword", "admin123");
            push.put("dvrmodel", "4");
            push.put("dvraddress", "127.0.0.1");
            push.put("dvrport", "9000");
            push.put("dvrstream", "0");
            push.put("dvrchannel", "3");
            push.put("dvrplayback", "2024-05-01 10:15:00");
        }
        // Stored under the account's database id. The domain and username in the map are what the
        // screen filters on.
        db.CreateNotification(user.getId(), push);
    }

    private static void layout(NotificationListActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        // A fixed 480 by 800 pass. Without measure and layout the RecyclerView has no child views
        // for row() to read.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static RecyclerView rows(NotificationListActivity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    private static View row(NotificationListActivity screen, int index) {
        return rows(screen).getChildAt(index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String message() {
        // Dialogs shown after a click are posted, so the looper is idled before the message is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) alert().findViewById(R.id.txtMessage)).getText().toString();
    }
}
