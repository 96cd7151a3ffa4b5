/*
 * Exercises the video view's playback against an NvrDevice started in setUp, together with the
 * notification alert and notification actions that open that view. Each test stores an NVR row and
 * opens VideoViewActivity through Robolectric. It then polls the shown playback time, the ruler's
 * drawing and the tile's decode state with waitFor, because frames arrive from other threads.
 * Every opened screen is collected in screens so tearDown can destroy it before the device stops.
 * Times are compared as strings of the form date, space, HH:mm:ss, which sort correctly within one
 * day.
 */
package com.hb.econnectlite;

import static com.hb.econnectlite.TestSupport.shownChannels;
import static com.hb.econnectlite.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hb.econnectlite.Utils.AES256Cipher;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.NotificationUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.ruler.TimeRuleView;
import com.sdk.interfance.CameraModel;
import com.sdk.interfance.CameraViewFragment;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import standin.device.NvrDevice;

/**
 * Playback (job 19) and the notification actions that open the video view (job 21), against the
 * NVR device stand-in. Its channel 1 (device channel 0) has today a motion recording 00:10-00:12
 * and a schedule one 01:00-01:30, and yesterday a schedule one 08:00-09:00.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /** The ruler's scale after the one zoom step a playback opens with. */
    private static final int SECONDS_PER_PIXEL = 20;
    /**
     * Formats and parses the HH:mm:ss part that follows the 11-character date-and-space prefix of
     * the shown time.
     */
    private static final DateTimeFormatter HH_MM_SS = DateTimeFormatter.ofPattern("HH:mm:ss");

    private Application app;
    private DataBaseHelper db;
    private NvrDevice device;
    private String today;
    /**
     * Controllers of every opened screen, kept so tearDown can pause, stop and destroy each one.
     */
    private final List<ActivityController<VideoViewActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = new DataBaseHelper(app);
        // nvrHashMap is static, so it would otherwise carry entries from earlier tests into this
        // one.
        BaseApp.nvrHashMap.clear();
        StartApp.bindNvrService();
        TestSupport.storeCatalogue();
        device = TestSupport.startDevice();
        // ISO yyyy-MM-dd, the same form as the date prefix of the shown playback time.
        today = LocalDate.now().toString();
    }

    @After
    public void tearDown() throws Exception {
        // Screens are torn down before the device stops.
        for (ActivityController<VideoViewActivity> screen : screens)
            screen.pause().stop().destroy();
        device.stop();
        // The app keeps the PIN it decrypted in a static field; later tests set their own.
        BaseActivity.credential = null;
    }

    @Test
    public void playbackShowsTheDaysRecordingsOnTheRulerAndPlaysPausesSpeedsAndEnds() throws Exception {
        VideoViewActivity screen = openLive();
        screen.findViewById(R.id.imgPlayback).performClick();
        // The playback tab is selected and its panel shown as soon as the button is clicked.
        assertTrue(screen.txtPlayBack.isSelected());
        assertEquals(View.VISIBLE, screen.rlPlayBack.getVisibility());
        // From midnight on, the first recording is the one at 00:10.
        waitFor(() -> time(screen).startsWith(today + " 00:10:0"));
        // The shown time is repeated as the assertion message, so a failure reports what was
        // actually displayed.
        assertTrue(time(screen), time(screen).startsWith(today + " 00:10:0"));

        String paused = pause(screen);
        assertEquals("Pause Success", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.imgPlay).isSelected());
        // rulerParts lists the drawn rectangles in drawing order, here the schedule recording and
        // then the motion one, each as its colour in hex and the span it covers.
        assertEquals(List.of(color(R.color.event_schedule) + " 01:00:00-01:30:00", color(R.color.event_motion) + " 00:10:00-00:12:00"),
                rulerParts(screen));
        // After a pause the time must stay still, so a fresh settled read equals the one pause
        // returned.
        assertEquals(paused, settledTime(screen));

        screen.findViewById(R.id.imgPlay).performClick();
        assertEquals("Resume Success", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.imgPlay).isSelected());
        waitFor(() -> time(screen).compareTo(paused) > 0);
        assertTrue(time(screen).compareTo(paused) > 0);

        // At 8X, 20 s of recording pass within the wait.
        screen.findViewById(R.id.imgForward).performClick();
        assertEquals(">> 8X", speed(screen));
        // For example, a shown time ending in 00:10:40 gives a target ending in 00:11:00, which
        // only fast playback reaches within the wait.
        String forwarded = plus(time(screen), 20);
        waitFor(() -> time(screen).compareTo(forwarded) > 0);
        assertTrue(time(screen).compareTo(forwarded) > 0);
        screen.findViewById(R.id.imgRewind).performClick();
        assertEquals("<< 8X", speed(screen));
        // Rewinding is proven by the time dropping below what it showed when rewind was pressed.
        String rewound = time(screen);
        waitFor(() -> time(screen).compareTo(rewound) < 0);
        assertTrue(time(screen).compareTo(rewound) < 0);

        screen.findViewById(R.id.imgStop).performClick();
        assertFalse(screen.findViewById(R.id.imgPlay).isSelected());
        // Stop ends decoding in the single tile as well as deselecting play.
        assertFalse(tile(screen).mVideoViewLive.getDecodeState());

        // Dragged to 3 s before the end of the day's last recording, it plays to the end.
        String stopped = settledTime(screen);
        // Example: stopped at 00:10:40 (640 s) gives 5397 - 640 = 4757 s. The drag is then
        // -(4757.5)/20 = -237.875 px, and a leftward drag moves forward in time.
        int seconds = LocalTime.of(1, 29, 57).toSecondOfDay() - LocalTime.parse(stopped.substring(11)).toSecondOfDay();
        dragRuler(screen, -(seconds + 0.5f) / SECONDS_PER_PIXEL);
        // The extra half second in the drag must still land exactly on 01:29:57.
        assertEquals(today + " 01:29:57", time(screen));
        String endOfFile = app.getString(R.string.end_of_file);
        waitFor(() -> endOfFile.equals(tile(screen).textView.getText().toString()));
        assertEquals(endOfFile, tile(screen).textView.getText().toString());
        // Playback runs into the recording's last seconds and stops there with the end-of-file
        // text.
        assertTrue(time(screen).startsWith(today + " 01:29:5"));
    }

    @Test
    public void eventAndDateFiltersChooseTheRecordingsPlayed() throws Exception {
        VideoViewActivity screen = openLive();
        screen.findViewById(R.id.imgPlayback).performClick();
        waitFor(() -> time(screen).startsWith(today + " 00:10:0"));

        screen.findViewById(R.id.imgPlaybackEvent).performClick();
        NumberPicker events = screen.findViewById(R.id.eventPicker);
        assertEquals(View.VISIBLE, events.getVisibility());
        // Sensor: none on this channel.
        pick(events, 2);
        String noData = app.getString(R.string.no_playback_data_found);
        waitFor(() -> noData.equals(tile(screen).textView.getText().toString()));
        assertEquals(noData, tile(screen).textView.getText().toString());
        // With no matching recording, the tile shows the no-data text and the ruler draws nothing.
        assertEquals(List.of(), rulerParts(screen));
        // Motion: only the one at 00:10.
        pick(events, 3);
        waitFor(() -> tile(screen).mVideoViewLive.getDecodeState());
        assertTrue(time(screen), time(screen).startsWith(today + " 00:1"));
        pause(screen);
        assertEquals(List.of(color(R.color.event_motion) + " 00:10:00-00:12:00"), rulerParts(screen));

        // Yesterday, all events: its schedule recording.
        pick(events, 0);
        screen.findViewById(R.id.txtPlaybackTime).performClick();
        NumberPicker days = screen.findViewById(R.id.datePicker);
        assertEquals(View.VISIBLE, days.getVisibility());
        String yesterday = LocalDate.now().minusDays(1).toString();
        // Date picker values count from the oldest day, so 28 is yesterday here and 0 is 29 days
        // back in the next test.
        pick(days, 28);
        waitFor(() -> time(screen).startsWith(yesterday + " 08:00:0"));
        assertTrue(time(screen), time(screen).startsWith(yesterday + " 08:00:0"));
        pause(screen);
        assertEquals(List.of(color(R.color.event_schedule) + " 08:00:00-09:00:00"), rulerParts(screen));
    }

    @Test
    public void theOldestDayOfThePickerGetsItsRecordingsOnTheRuler() throws Exception {
        // The device restarts with one extra setting. The assertions expect a schedule recording
        // at 03:00-04:00 on the day 29 days back, which picker value 0 selects.
        restartDevice("record.0", "2 -29 03:00:00 04:00:00");
        VideoViewActivity screen = openLive();
        screen.findViewById(R.id.imgPlayback).performClick();
        NumberPicker days = screen.findViewById(R.id.datePicker);
        String oldest = LocalDate.now().minusDays(29).toString();
        pick(days, 0);
        waitFor(() -> time(screen).startsWith(oldest + " 03:00:0"));
        pause(screen);
        assertEquals(List.of(color(R.color.event_schedule) + " 03:00:00-04:00:00"), rulerParts(screen));
    }

    @Test
    public void aDecodedFrameTimeAfterTheViewIsGoneIsDropped() throws Exception {
        VideoViewActivity screen = openLive();
        screen.findViewById(R.id.imgPlayback).performClick();
        waitFor(() -> time(screen).startsWith(today + " 00:10:0"));
        CameraViewFragment fragment = screen.cameraViewFragment;
        // commitNow detaches the fragment at once, so the late callback below reaches a fragment
        // with no view. The test passes as long as that call does not throw.
        screen.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // The decoder thread still delivers a frame's time.
        fragment.onDecodeFrameTime(true, System.currentTimeMillis(), 0);
    }

    @Test
    public void alertTimeOpensPlaybackOnItsOwnDayWestOfGmt() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed before the device restarts and before the day is read, so
        // both use it; finally restores it for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            restartDevice();
            String day = LocalDate.now().toString();
            DvrList alert = db.getAllDvr(addNvr());
            alert.notificationChannel = "1";
            // 00:10:30 of the device clock, encoded as GMT. Read in New York local time it would
            // fall on the previous evening, so the check that the shown day and time stay the same
            // catches that shift.
            alert.dvrplayback = String.valueOf(LocalDate.now().atTime(0, 10, 30).toEpochSecond(ZoneOffset.UTC));
            VideoViewActivity before = fromAlert(alert, R.id.txtPlayback30);
            waitFor(() -> time(before).startsWith(day + " 00:10:3"));
            assertTrue(time(before), time(before).startsWith(day + " 00:10:3"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void notificationActionsOpenPlaybackAtTheirTimeOrLive() throws Exception {
        DvrList alert = db.getAllDvr(addNvr());
        alert.notificationChannel = "1";
        // Seconds of the device's clock, read as GMT.
        alert.dvrevent = String.valueOf(LocalDate.now().atTime(0, 11, 0).toEpochSecond(ZoneOffset.UTC));
        alert.dvrplayback = String.valueOf(LocalDate.now().atTime(0, 10, 30).toEpochSecond(ZoneOffset.UTC));

        // The txtPlayback action opens at dvrevent (00:11:00), while txtPlayback30 opens at
        // dvrplayback (00:10:30).
        VideoViewActivity event = fromAlert(alert, R.id.txtPlayback);
        waitFor(() -> time(event).startsWith(today + " 00:11:0"));
        assertTrue(time(event), time(event).startsWith(today + " 00:11:0"));
        assertTrue(event.txtPlayBack.isSelected());

        VideoViewActivity before = fromAlert(alert, R.id.txtPlayback30);
        waitFor(() -> time(before).startsWith(today + " 00:10:3"));
        assertTrue(time(before), time(before).startsWith(today + " 00:10:3"));

        // The notification's own Live action, with a PIN set: the video comes once the PIN is typed.
        new StorageClass(app).setPIN(AES256Cipher.encrypt(GeneralUtils.alias, "4821"));
        new StorageClass(app).setPINEnable(true);
        // The notification is posted under id 1, which getNotification(1) reads back below.
        NotificationUtils.createNotificationForMessage(app, "1", "Garage", "Motion", "m1",
                new Intent(app, WebViewActivity.class).putExtra("userID", "1"), null, 1, alert);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Action liveAction = shadowOf(notifications).getNotification(1).actions[1];
        assertEquals(app.getString(R.string.live), liveAction.title.toString());
        // The last of the pending intent's saved intents is the one that starts the video view.
        Intent[] started = shadowOf(liveAction.actionIntent).getSavedIntents();
        VideoViewActivity live = open(started[started.length - 1]);
        View lock = live.findViewById(R.id.relativLock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertNull(live.cameraViewFragment);
        // The keys are tapped in the order of the stored PIN's digits, 4, 8, 2, 1.
        for (int key : new int[]{R.id.txtFour, R.id.txtEight, R.id.txtTwo, R.id.txtOne})
            lock.findViewById(key).performClick();
        assertEquals(View.GONE, lock.getVisibility());
        // The camera fragment only exists after unlocking, so waitFor must tolerate null until
        // then.
        waitFor(() -> live.cameraViewFragment != null && shownChannels(live.cameraViewFragment).equals(List.of(1)));
        assertEquals(List.of(1), shownChannels(live.cameraViewFragment));
        // The Live action opens the live view, with the playback tab neither selected nor shown.
        assertFalse(live.txtPlayBack.isSelected());
        assertEquals(View.GONE, live.rlPlayBack.getVisibility());
    }

    /** Starts the device stand-in again (in the current time zone), with settings as key, value pairs. */
    private void restartDevice(String... settings) throws IOException {
        device.stop();
        Properties config = NvrDevice.load("stubs/standin/device/device.properties");
        // Ports are set to 0; addNvr later reads the port the device reports through httpPort().
        for (String port : new String[]{"httpPort", "sdkPort", "relayPort"})
            config.setProperty(port, "0");
        // Settings must come in key, value pairs: an odd count makes settings[i + 1] throw.
        for (int i = 0; i < settings.length; i += 2)
            config.setProperty(settings[i], settings[i + 1]);
        device = new NvrDevice(config);
        device.start();
    }

    /** A stored NVR (model 4) at the device's server.js port, showing channel 1. */
    private int addNvr() {
        // addDVR returns the row id as a long, which getAllDvr takes as an int.
        return (int) db.addDVR(TestSupport.dvr("Garage", "4", device.httpPort()));
    }

    /** Opens the live view of a new NVR as a DVR list row does, and waits for its channel. */
    private VideoViewActivity openLive() throws InterruptedException {
        // The videoPath extra carries the stored DvrList row, as a DVR list row passes it.
        VideoViewActivity screen = open(new Intent(app, VideoViewActivity.class).putExtra("videoPath", db.getAllDvr(addNvr())));
        waitFor(() -> shownChannels(screen.cameraViewFragment).equals(List.of(1)));
        assertEquals(List.of(1), shownChannels(screen.cameraViewFragment));
        return screen;
    }

    /** Taps an action of the notification alert and opens the screen it starts. */
    private VideoViewActivity fromAlert(DvrList dvr, int action) {
        Intent intent = new Intent(app, NotificationDialogActivity.class)
                .putExtra("notificationUserName", "alice")
                .putExtra("userID", "1")
                .putExtra("videoPath", dvr);
        // The alert screen receives the same extras a notification tap would give it; the clicked
        // action then starts the video view captured next.
        NotificationDialogActivity alert = Robolectric.buildActivity(NotificationDialogActivity.class, intent).setup().get();
        alert.findViewById(action).performClick();
        return open(shadowOf(alert).getNextStartedActivity());
    }

    private VideoViewActivity open(Intent intent) {
        // The controller is kept so tearDown can end this screen's lifecycle.
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private static CameraModel tile(VideoViewActivity screen) {
        // A single channel is shown, so the first camera model is its only tile.
        return screen.cameraViewFragment.cameraModels.get(0);
    }

    private static String time(VideoViewActivity screen) {
        return ((TextView) screen.findViewById(R.id.txtPlaybackTime)).getText().toString();
    }

    private static String speed(VideoViewActivity screen) {
        return ((TextView) screen.findViewById(R.id.txtSpeed)).getText().toString();
    }

    /**
     * Pauses once the ruler follows the frames again (its delayed scroll to the day's start has
     * run and a frame has moved it back) and returns the shown time once frames have stopped.
     */
    private static String pause(VideoViewActivity screen) throws InterruptedException {
        // Runs main-looper tasks due within 300 ms, including the ruler's delayed scroll. Waiting
        // for the time to change then proves a frame has moved it back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        String shown = time(screen);
        waitFor(() -> !time(screen).equals(shown));
        screen.findViewById(R.id.imgPlay).performClick();
        return settledTime(screen);
    }

    /** The shown time once frames have stopped coming. */
    private static String settledTime(VideoViewActivity screen) throws InterruptedException {
        // Single-element arrays let the lambda update its counters, since captured locals must be
        // effectively final.
        String[] last = {time(screen)};
        int[] same = {0};
        waitFor(() -> {
            same[0] = time(screen).equals(last[0]) ? same[0] + 1 : 0;
            last[0] = time(screen);
            // Settled means eight polls of waitFor in a row saw the same text.
            return same[0] >= 8;
        });
        return last[0];
    }

    private static String plus(String time, int seconds) {
        // Only the clock part moves; a sum past midnight wraps without changing the date prefix.
        return time.substring(0, 11) + HH_MM_SS.format(LocalTime.parse(time.substring(11)).plusSeconds(seconds));
    }

    /** Scrolls a picker to the value, as a finger does. */
    private static void pick(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        // NumberPicker.setValue does not notify its listener, so the listener is called by hand
        // with the old and new values, as a scroll would.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /** Drags the time ruler by dx pixels (to the right goes back in time). */
    private static void dragRuler(VideoViewActivity screen, float dx) {
        View ruler = screen.findViewById(R.id.ruler_value_picker);
        long t = SystemClock.uptimeMillis();
        // Down at x 500, then move and up 50 ms apart at 500 + dx on the same row, so the ruler
        // sees one drag of dx pixels.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500 + dx, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500 + dx, 10, 0));
    }

    private String color(int colorId) {
        // Resolved to the same hex form that rulerParts prints for each paint colour.
        return Integer.toHexString(ContextCompat.getColor(app, colorId));
    }

    /**
     * What the time ruler draws for each recording: its colour and the times it spans, read from
     * where the ruler's centre line (the shown time) is.
     */
    private static List<String> rulerParts(VideoViewActivity screen) {
        TimeRuleView ruler = screen.findViewById(R.id.ruler_value_picker);
        // Drawn into an off-screen bitmap of the ruler's size; ShadowCanvas records each drawRect
        // with its paint for reading back.
        Canvas canvas = new Canvas(Bitmap.createBitmap(ruler.getWidth(), ruler.getHeight(), Bitmap.Config.ARGB_8888));
        ruler.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // The shown time sits under the ruler's centre line, so it anchors converting x positions
        // back to times.
        int centre = LocalTime.parse(time(screen).substring(11)).toSecondOfDay();
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
            ShadowCanvas.RectPaintHistoryEvent part = drawn.getDrawnRect(i);
            parts.add(Integer.toHexString(part.paint.getColor()) + " " + at(centre, part.left, ruler) + "-" + at(centre, part.right, ruler));
        }
        return parts;
    }

    private static String at(int centre, float x, View ruler) {
        // Example: with width 1000, x 470 lies 30 px left of centre, so (470 - 500) * 20 = -600 s,
        // and a centre of 01:10:00 gives 01:00:00.
        return HH_MM_SS.format(LocalTime.ofSecondOfDay(centre + Math.round((x - ruler.getWidth() / 2f) * SECONDS_PER_PIXEL)));
    }
}
