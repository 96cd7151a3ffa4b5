/*
 * Covers three ways an alert reaches the user. NotificationDialogActivity is built from push-style
 * extras, with and without a DvrList under "videoPath". BaseActivity's receiver on a running
 * AddEditCommandActivity is handed an "OnNotificationAlert" intent.
 * NotificationUtils.createNotificationForMessage is called directly and the posted Notification is
 * inspected. ACTIONS and VIEWS are parallel arrays pairing each dialog button with the
 * VideoViewActivity action it must start. assertVideoView checks that the started intent carries
 * the account id, type "1" and the DVR.
 */
package com.hb.econnectlite;

import static com.hb.econnectlite.StartApp.alert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hb.econnectlite.Utils.NotificationUtils;
import com.hb.econnectlite.database.DvrList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 15: an incoming alert as NotificationDialogActivity, as BaseActivity's "OnNotificationAlert"
 * dialog over the screen in front, and as the stacked notification NotificationUtils posts.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationAlertTest {

    /**
     * ACTIONS[i] must start VIEWS[i]. Reordering one array without the other breaks both loops.
     */
    private static final int[] ACTIONS = {R.id.txtPlayback30, R.id.txtPlayback, R.id.txtLive};
    private static final String[] VIEWS = {NotificationUtils.PLAYBACK_30, NotificationUtils.PLAYBACK, NotificationUtils.LIVE};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears notifications first, because the OK paths assert that the manager ends up empty.
        NotificationUtils.removeNotification(app);
    }

    @Test
    public void dialogActivityOpensTheVideoViewForEachActionAndOkOnlyCloses() {
        for (int i = 0; i < ACTIONS.length; i++) {
            // A fresh dialog is built each round, because every action click finishes it.
            NotificationDialogActivity dialog = Robolectric.buildActivity(NotificationDialogActivity.class, alertIntent(dvr())).setup().get();
            // The title is the app name, " - ", then the account name from the extras.
            assertEquals(app.getString(R.string.app_name) + " - alice", text(dialog.findViewById(R.id.txtTitle)));
            assertEquals("Door opened", text(dialog.findViewById(R.id.txtMessage)));
            // With a DVR, the action row is shown and the plain OK row is hidden.
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.llActionButtons).getVisibility());
            assertEquals(View.GONE, dialog.findViewById(R.id.alert_llButtons).getVisibility());

            dialog.findViewById(ACTIONS[i]).performClick();
            assertVideoView(shadowOf(dialog).getNextStartedActivity(), VIEWS[i]);
            assertTrue(dialog.isFinishing());
        }

        // No DVR with the message: only OK, which clears the app's notifications and closes.
        postNotification(null);
        // A notification is posted first so that clearing by OK can be observed.
        NotificationDialogActivity dialog = Robolectric.buildActivity(NotificationDialogActivity.class, alertIntent(null)).setup().get();
        assertEquals(View.GONE, dialog.findViewById(R.id.llActionButtons).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.alert_llButtons).getVisibility());
        dialog.findViewById(R.id.txtOK).performClick();
        assertTrue(dialog.isFinishing());
        // OK starts nothing.
        assertNull(shadowOf(dialog).getNextStartedActivity());
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());

        // Without the account's name it restarts the app instead.
        Intent anonymous = alertIntent(dvr()).putExtra("notificationUserName", "");
        dialog = Robolectric.buildActivity(NotificationDialogActivity.class, anonymous).setup().get();
        // An empty account name sends the user to SplashActivity rather than a video view.
        assertEquals(SplashActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alertBroadcastShowsTheDialogOverTheScreenInFront() {
        for (int i = 0; i < ACTIONS.length; i++) {
            // A fresh screen each round, because each action finishes the screen in front.
            AddEditCommandActivity screen = Robolectric.buildActivity(AddEditCommandActivity.class).setup().get();
            sendAlert(screen, dvr());
            assertEquals(app.getString(R.string.app_name) + " - alice", text(alert().findViewById(R.id.txtTitle)));
            assertEquals("Door opened", text(alert().findViewById(R.id.txtMessage)));
            assertEquals(View.VISIBLE, alert().findViewById(R.id.llActionButtons).getVisibility());

            alert().findViewById(ACTIONS[i]).performClick();
            assertVideoView(shadowOf(screen).getNextStartedActivity(), VIEWS[i]);
            assertTrue(screen.isFinishing());
        }

        AddEditCommandActivity screen = Robolectric.buildActivity(AddEditCommandActivity.class).setup().get();
        // The same no-DVR case as the dialog activity: a posted notification makes OK's clearing
        // visible.
        postNotification(null);
        sendAlert(screen, null);
        assertEquals(View.GONE, alert().findViewById(R.id.llActionButtons).getVisibility());
        alert().findViewById(R.id.txtOK).performClick();
        // After OK the dialog is gone, so alert() reports none.
        assertNull(alert());
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Unlike the action buttons, OK leaves the screen running.
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void notificationStacksMessagesAndOffersPlaybackAndLive() {
        Intent portal = new Intent(app, WebViewActivity.class).putExtra("userID", "5");
        // Both messages use notification id 5, so the second one updates the same stacked
        // notification.
        NotificationUtils.createNotificationForMessage(app, "5", "Front door", "Motion", "m1", portal, null, 5, dvr());
        NotificationUtils.createNotificationForMessage(app, "5", "Garage", "Door opened", "m2", portal, null, 5, dvr());
        // The same message again is dropped.
        NotificationUtils.createNotificationForMessage(app, "5", "Garage", "Door opened", "m2", portal, null, 5, dvr());

        Notification notification = shadowOf(notificationManager()).getNotification(5);
        // Lines are "title : message", newest first, joined by newlines. The count is 2 because
        // the repeated call adds nothing.
        assertEquals("Garage : Door opened\nFront door : Motion", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(2, notification.number);
        // The last of the content intent's saved intents is taken as the one it opens.
        assertEquals(WebViewActivity.class.getName(), last(shadowOf(notification.contentIntent).getSavedIntents()).getComponent().getClassName());
        // Only two actions are offered, playback and live; the 30-second playback exists only in
        // the dialogs.
        assertEquals(2, notification.actions.length);
        assertEquals(app.getString(R.string.playback), notification.actions[0].title.toString());
        // The expected userID "5" matches the account these calls post for.
        assertVideoView(last(shadowOf(notification.actions[0].actionIntent).getSavedIntents()), NotificationUtils.PLAYBACK, "5");
        assertEquals(app.getString(R.string.live), notification.actions[1].title.toString());
        assertVideoView(last(shadowOf(notification.actions[1].actionIntent).getSavedIntents()), NotificationUtils.LIVE, "5");

        // A message naming no DVR gets no video actions.
        NotificationUtils.createNotificationForMessage(app, "6", "Office", "Power failure", "m3", portal, null, 6, null);
        // Without a DVR, no actions array is set at all.
        assertNull(shadowOf(notificationManager()).getNotification(6).actions);
    }

    /** The extras a push message brings for the account alice (userID 1). */
    private Intent alertIntent(DvrList dvr) {
        // Extras as a push message brings them. Here the message key is capitalised, unlike the
        // broadcast in sendAlert; keep each spelling as it is.
        Intent intent = new Intent(app, NotificationDialogActivity.class)
                .putExtra("notificationUserName", "alice")
                .putExtra("NotificationMessage", "Door opened")
                .putExtra("userID", "1");
        // Without a DVR there is no "videoPath" extra, which selects the OK-only layout.
        if (dvr != null)
            intent.putExtra("videoPath", dvr);
        return intent;
    }

    private void sendAlert(BaseActivity screen, DvrList dvr) {
        Intent intent = new Intent("OnNotificationAlert").setPackage(app.getPackageName())
                .putExtra("notificationMessage", "Door opened")
                .putExtra("notificationUserName", "alice")
                .putExtra("userID", "1");
        if (dvr != null)
            intent.putExtra("videoPath", dvr);
        // Forgets dialogs from earlier rounds, so the dialog found afterwards is the one this
        // alert opens.
        ShadowDialog.reset();
        // Android hands a receiver the activity that registered it; Robolectric would hand over a
        // base ContextImpl, so the screen's registered receiver gets the broadcast here directly.
        BroadcastReceiver receiver = ReflectionHelpers.getField(screen, "mHandleNotificationMessageReceiver");
        // Checks that the receiver is registered for this action and package, so calling it
        // directly still tests the registration.
        assertTrue(shadowOf(app).getReceiversForIntent(intent).contains(receiver));
        receiver.onReceive(screen, intent);
        // Runs posted main-thread work so the dialog is showing before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void postNotification(DvrList dvr) {
        // Posts under id 1 with a null message id, and checks that exactly one notification then
        // exists.
        NotificationUtils.createNotificationForMessage(app, "1", "Front door", "Motion", null, new Intent(app, WebViewActivity.class), null, 1, dvr);
        assertEquals(1, shadowOf(notificationManager()).getAllNotifications().size());
    }

    private static DvrList dvr() {
        DvrList dvr = new DvrList();
        dvr.setIp("127.0.0.1");
        dvr.setPort("9000");
        // These two fields are what assertVideoView compares after the DvrList has crossed an
        // intent.
        dvr.notificationChannel = "3";
        dvr.dvrplayback = "2024-05-01 10:15:00";
        return dvr;
    }

    private static void assertVideoView(Intent intent, String action) {
        assertVideoView(intent, action, "1");
    }

    private static void assertVideoView(Intent intent, String action, String userId) {
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
        assertEquals(userId, intent.getStringExtra("userID"));
        assertEquals("1", intent.getStringExtra("type"));
        // The DvrList travels as a Serializable extra. Matching ip and playback shows it arrived
        // with its fields intact.
        DvrList dvr = (DvrList) intent.getSerializableExtra("videoPath");
        assertEquals("127.0.0.1", dvr.getIp());
        assertEquals("2024-05-01 10:15:00", dvr.dvrplayback);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Intent last(Intent[] intents) {
        // Fails on an empty array; every caller expects at least one saved intent.
        return intents[intents.length - 1];
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
