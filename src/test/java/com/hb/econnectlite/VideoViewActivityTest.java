package com.hb.econnectlite;

import static com.hb.econnectlite.TestSupport.askDevice;
import static com.hb.econnectlite.TestSupport.shownChannels;
import static com.hb.econnectlite.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.SharedPreferenceUtil;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.filechooser.FileUtils;
import com.sdk.interfance.CameraModel;
import com.sdk.interfance.CameraViewFragment;
import com.sdk.interfance.DD_ENCODE_CONFIG_N9000_Ex;
import com.sdk.network.VideoPlayer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.MediaPlayer;

import standin.device.NvrDevice;

/**
 * Live view (jobs 18 and 20) and video effects (job 25): VideoViewActivity with CameraViewFragment,
 * opened as the DVR list opens it, an NVR logged in to the NVR device stand-in and another model
 * played by its RTSP URL through the libVLC stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    private Application app;
    private DataBaseHelper db;
    private NvrDevice device;
    private final List<ActivityController<VideoViewActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = new DataBaseHelper(app);
        BaseApp.nvrHashMap.clear();
        StartApp.bindNvrService();
        TestSupport.storeCatalogue();
        device = TestSupport.startDevice();
    }

    @After
    public void tearDown() throws Exception {
        // Leaving the screen stops its streams.
        for (ActivityController<VideoViewActivity> screen : screens)
            screen.pause().stop().destroy();
        device.stop();
    }

    @Test
    public void liveViewLogsInAndShowsTheChosenChannels() throws Exception {
        int id = addNvr("01", "main");
        VideoViewActivity screen = open(db.getAllDvr(id));
        CameraViewFragment fragment = screen.cameraViewFragment;
        waitFor(() -> shownChannels(fragment).equals(List.of(1)));
        assertEquals(List.of(1), shownChannels(fragment));
        assertTrue(Integer.parseInt(db.getAllDvr(id).getNvrUserId()) > 0);
        assertEquals("4", db.getAllDvr(id).getNvrAvailableChannels());

        // The device has 4 channels, so a grid of 16 shows those 4, smaller than a grid of 4 does.
        showsAfterClick(screen, R.id.btnSixteen, List.of(1, 2, 3, 4));
        int sixteenth = tileWidth(fragment);
        showsAfterClick(screen, R.id.btnFour, List.of(1, 2, 3, 4));
        int quarter = tileWidth(fragment);
        showsAfterClick(screen, R.id.btnOne, List.of(1));
        assertTrue(sixteenth < quarter && quarter < tileWidth(fragment));
        showsAfterClick(screen, R.id.imgNext, List.of(2));
        showsAfterClick(screen, R.id.imgPrevious, List.of(1));
        showsAfterClick(screen, R.id.imgPrevious, List.of(4));

        showsAfterClick(screen, R.id.segmentSub, List.of(4));
        assertEquals(1, fragment.cameraModels.get(0).channelType);
        // The sub stream's resolution stays as it is while the setting is off.
        assertTrue(askDevice(device, "ENCODE 3").startsWith("OK 33554432:15:128:2048:"));

        // The channel picker: unticking the only channel is refused, another one is shown.
        screen.findViewById(R.id.imgChSelection).performClick();
        assertEquals(View.VISIBLE, screen.rlAllChannels.getVisibility());
        channelInPicker(screen, 4).performClick();
        screen.findViewById(R.id.txtOk).performClick();
        assertEquals(app.getString(R.string.no_channel_selected), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.rlAllChannels.getVisibility());
        channelInPicker(screen, 3).performClick();
        screen.findViewById(R.id.txtOk).performClick();
        waitFor(() -> shownChannels(fragment).equals(List.of(3)));
        assertEquals(List.of(3), shownChannels(fragment));
        assertEquals(View.GONE, screen.rlAllChannels.getVisibility());
    }

    @Test
    public void doubleTapEnlargesAPtzChannelWhosePtzPresetAndCruiseCommandsReachTheDevice() throws Exception {
        int id = addNvr("01,02,03,04", "main");
        VideoViewActivity screen = open(db.getAllDvr(id));
        CameraViewFragment fragment = screen.cameraViewFragment;
        waitFor(() -> shownChannels(fragment).equals(List.of(1, 2, 3, 4)));
        assertEquals(List.of(1, 2, 3, 4), shownChannels(fragment));
        View ptz = screen.findViewById(R.id.imgPtz);
        assertEquals(View.GONE, ptz.getVisibility());

        // Channel 2 has no pan/tilt/zoom camera: enlarged, it offers no PTZ; channel 3 does.
        doubleTap(fragment.cameraModels.get(1).mVideoViewLive);
        assertEquals(List.of(false, true, false, false), visibleTiles(fragment));
        assertEquals(View.GONE, ptz.getVisibility());
        doubleTap(fragment.cameraModels.get(1).mVideoViewLive);
        assertEquals(List.of(true, true, true, true), visibleTiles(fragment));
        doubleTap(fragment.cameraModels.get(2).mVideoViewLive);
        assertEquals(List.of(false, false, true, false), visibleTiles(fragment));
        assertEquals(View.VISIBLE, ptz.getVisibility());

        ptz.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llPtzView).getVisibility());
        View pad = fragment.cameraModels.get(2).rlPtzParentView;
        // Each gesture sends its command, and lifting the finger stops it.
        drag(pad, 100, 200, 100, 60);
        pinch(pad, 200, 320);
        screen.findViewById(R.id.imgPtzFocus).performClick();
        pinch(pad, 320, 200);
        screen.findViewById(R.id.imgPtzIris).performClick();
        pinch(pad, 200, 320);
        screen.findViewById(R.id.txtPtzSpeed).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("4X", ((TextView) screen.findViewById(R.id.txtPtzSpeed)).getText().toString());
        drag(pad, 200, 100, 60, 100);
        waitFor(() -> ptzResults().size() == 10);
        assertEquals(Collections.nCopies(10, "Result true"), ptzResults());

        screen.findViewById(R.id.imgPtzPreset).performClick();
        assertEquals(View.VISIBLE, screen.rlAlarmStatus.getVisibility());
        row(screen, 4).findViewById(R.id.txtName).performClick();
        // A cruise stops only while it runs on the device.
        screen.findViewById(R.id.imgPtzCruise).performClick();
        screen.findViewById(R.id.imgCruiseRunStop).performClick();
        waitFor(() -> ptzResults().size() == 12);
        screen.findViewById(R.id.imgCruiseRunStop).performClick();
        waitFor(() -> ptzResults().size() == 13);
        assertEquals(Collections.nCopies(13, "Result true"), ptzResults());

        screen.findViewById(R.id.imgPtzClose).performClick();
        doubleTap(fragment.cameraModels.get(2).mVideoViewLive);
        assertEquals(List.of(true, true, true, true), visibleTiles(fragment));
        assertEquals(View.GONE, ptz.getVisibility());
    }

    @Test
    public void alarmOutputsShowTheDeviceStateAndSwitchIt() throws Exception {
        askDevice(device, "SETALARM 1=1");
        int id = addNvr("01", "main");
        VideoViewActivity screen = open(db.getAllDvr(id));
        waitFor(() -> shownChannels(screen.cameraViewFragment).equals(List.of(1)));

        openAlarmOutputs(screen);
        assertEquals(View.VISIBLE, screen.rlAlarmStatus.getVisibility());
        assertEquals(List.of("Output 1: Trigger", "Output 2: Clear"), alarmOutputs(screen));

        row(screen, 0).findViewById(R.id.txtTrigger).performClick();
        waitFor(() -> alarmOutputs(screen).equals(List.of("Output 1: Clear", "Output 2: Clear")));
        assertEquals(List.of("Output 1: Clear", "Output 2: Clear"), alarmOutputs(screen));
        assertEquals("OK 1 1", askDevice(device, "ALARM"));

        row(screen, 1).findViewById(R.id.txtTrigger).performClick();
        waitFor(() -> alarmOutputs(screen).equals(List.of("Output 1: Clear", "Output 2: Trigger")));
        assertEquals("OK 1 0", askDevice(device, "ALARM"));

        screen.findViewById(R.id.txtClearAlarmStatus).performClick();
        waitFor(() -> alarmOutputs(screen).equals(List.of("Output 1: Trigger", "Output 2: Trigger")));
        assertEquals(List.of("Output 1: Trigger", "Output 2: Trigger"), alarmOutputs(screen));
        assertEquals("OK 0 0", askDevice(device, "ALARM"));
    }

    @Test
    public void clearingAllAlarmOutputsOnTheMainThreadShowsEveryOneCleared() throws Exception {
        askDevice(device, "SETALARM 0=1 1=1");
        int id = addNvr("01", "main");
        VideoViewActivity screen = open(db.getAllDvr(id));
        waitFor(() -> shownChannels(screen.cameraViewFragment).equals(List.of(1)));
        openAlarmOutputs(screen);
        assertEquals(List.of("Output 1: Clear", "Output 2: Clear"), alarmOutputs(screen));

        Method clear = CameraViewFragment.class.getDeclaredMethod("setDeviceManualAlarmMainThread", int.class, boolean.class, boolean.class);
        clear.setAccessible(true);
        clear.invoke(screen.cameraViewFragment, 0, false, true);
        assertEquals("OK 0 0", askDevice(device, "ALARM"));
        waitFor(() -> alarmOutputs(screen).equals(List.of("Output 1: Trigger", "Output 2: Trigger")));
        assertEquals(List.of("Output 1: Trigger", "Output 2: Trigger"), alarmOutputs(screen));
    }

    @Test
    public void snapshotIsWrittenAndSharedAndAudioTurnsOnAndOff() throws Exception {
        int id = addNvr("01", "main");
        VideoViewActivity screen = open(db.getAllDvr(id));
        CameraViewFragment fragment = screen.cameraViewFragment;
        waitFor(() -> shownChannels(fragment).equals(List.of(1)));

        File capture = new File(FileUtils.getFileName(app, false, "test", "test_capture"));
        screen.findViewById(R.id.imgCamera).performClick();
        assertTrue(capture.length() > 0);
        // The preview shows it, then keeps a copy in the gallery folder in its place.
        waitFor(() -> !capture.exists());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlImageCapture).getVisibility());
        // On a device the gallery folder lies in external storage, the share provider's root; the
        // app keeps the folder it found first, while Robolectric's storage moves from test to test.
        File gallery = new File(GeneralUtils.GALLERY_FOLDER_PATH);
        ShadowEnvironment.setExternalStorageDirectory(gallery.getParentFile().toPath());
        screen.findViewById(R.id.llCapture).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.hb.econnectlite.provider", image.getAuthority());
        assertTrue(new File(gallery, image.getLastPathSegment()).length() > 0);

        VideoPlayer tile = fragment.cameraModels.get(0).mVideoViewLive;
        View audio = optionsPopup(screen).findViewById(R.id.imgAudio);
        audio.performClick();
        assertTrue(tile.getAudioState());
        assertTrue(audio.isSelected());
        assertEquals(View.VISIBLE, fragment.cameraModels.get(0).audioImgPtz.getVisibility());
        audio.performClick();
        assertFalse(tile.getAudioState());
        assertFalse(audio.isSelected());
        assertEquals(View.GONE, fragment.cameraModels.get(0).audioImgPtz.getVisibility());
    }

    @Test
    public void subStreamResolutionIsLoweredWhenTheSettingIsOn() throws Exception {
        new StorageClass(app).setResolutionEnable(true);
        int id = addNvr("01", "sub");
        VideoViewActivity screen = open(db.getAllDvr(id));
        waitFor(() -> shownChannels(screen.cameraViewFragment).equals(List.of(1)));
        assertEquals(List.of(1), shownChannels(screen.cameraViewFragment));
        // The smallest resolution (352x288) gets the fourth bitrate step as its minimum.
        waitFor(() -> encode(0).startsWith("OK 33554432:15:512:2048:"));
        assertTrue(encode(0).startsWith("OK 33554432:15:512:2048:"));
    }

    @Test
    public void subStreamLoweringSkipsAResolutionTheAppDoesNotKnow() throws Exception {
        // 3 is no resolution of the app's table; 1 (640x480) is the smallest known one.
        restartDevice("subStreamResolutions", "65536,3,1");
        new StorageClass(app).setResolutionEnable(true);
        VideoViewActivity screen = open(db.getAllDvr(addNvr("01", "sub")));
        waitFor(() -> shownChannels(screen.cameraViewFragment).equals(List.of(1)));
        waitFor(() -> encode(0).contains(" 1:15:512:"));
        assertEquals("OK 65536:15:128:2048:128,256,384,512,768,1024,1536,2048 3:15:128:2048:128,256,384,512,768,1024,1536,2048 "
                + "1:15:512:2048:128,256,384,512,768,1024,1536,2048", encode(0));
    }

    @Test
    public void encodeListsOfTwoChannelsSortedAtOnceStayWhole() throws Exception {
        CameraViewFragment fragment = open(db.getAllDvr(addNvr("01", "main"))).cameraViewFragment;
        // The channel list and the live channel's own list are sorted on two pool threads.
        Callable<Boolean> sorting = () -> {
            for (int n = 0; n < 2000; n++) {
                ArrayList<DD_ENCODE_CONFIG_N9000_Ex> list = new ArrayList<>();
                for (int resolution : new int[]{65536, 1, 33554432}) {
                    DD_ENCODE_CONFIG_N9000_Ex config = new DD_ENCODE_CONFIG_N9000_Ex();
                    config.resolution = resolution;
                    list.add(config);
                }
                list = fragment.SortByResolution(list);
                if (list == null || list.get(0).resolution != 33554432 || list.get(2).resolution != 65536)
                    return false;
            }
            return true;
        };
        ExecutorService pool = Executors.newFixedThreadPool(2);
        try {
            for (Future<Boolean> sorted : pool.invokeAll(List.of(sorting, sorting)))
                assertTrue(sorted.get());
        } finally {
            pool.shutdown();
        }
    }

    @Test
    public void videoEffectsAreSetOnTheDeviceAndStored() throws Exception {
        int id = addNvr("01", "main");
        VideoViewActivity screen = open(db.getAllDvr(id));
        waitFor(() -> shownChannels(screen.cameraViewFragment).equals(List.of(1)));
        int user = Integer.parseInt(db.getAllDvr(id).getNvrUserId());

        // Values past 255 are sent as 255.
        screen.setVideoEffect(user, 0, 10, 20, 30, 300);
        waitFor(() -> SharedPreferenceUtil.getPrefrence(app, "gray_scale_nvr", 0) == 255);
        assertEquals("OK 10 20 30 255", askDevice(device, "COLOR 0"));
        assertEquals(List.of(10, 20, 30, 255), storedEffects());

        // One value by name; the others are the stored ones.
        screen.setVideoEffect(user, 0, "contrast", 99);
        waitFor(() -> SharedPreferenceUtil.getPrefrence(app, "contrast_nvr", 0) == 99);
        assertEquals("OK 10 99 30 255", askDevice(device, "COLOR 0"));

        askDevice(device, "SETCOLOR 0 1 2 3 4");
        screen.getVideoEffect(user, 0);
        waitFor(() -> storedEffects().equals(List.of(1, 2, 3, 4)));
        assertEquals(List.of(1, 2, 3, 4), storedEffects());

        // A session the device doesn't know changes nothing.
        screen.setVideoEffect(user + 100, 0, 50, 50, 50, 50);
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(List.of(1, 2, 3, 4), storedEffects());
    }

    @Test
    public void otherModelsPlayTheirRtspUrlAndReportOneThatDoesNotAnswer() throws Exception {
        try (ServerSocket camera = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            VideoViewActivity screen = open(db.getAllDvr((int) db.addDVR(TestSupport.dvr("Porch", "1", camera.getLocalPort()))));
            CameraModel tile = screen.cameraViewFragment.cameraModels.get(0);
            assertEquals("rtsp://admin:admin123@127.0.0.1:" + camera.getLocalPort() + "/ch01/main", tile.mediaUrl);
            waitFor(() -> tile.mediaPlayer.isPlaying() && progress(screen).getVisibility() == View.GONE);
            assertTrue(tile.mediaPlayer.isPlaying());
            assertEquals(View.GONE, progress(screen).getVisibility());
            assertEquals("", tile.textView.getText().toString());
        }

        int closedPort;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = free.getLocalPort();
        }
        // This one as a portal link gives it: model 2, main stream.
        HashMap<String, String> link = new HashMap<>(Map.of("dvrid", "2", "ip", "127.0.0.1", "port", String.valueOf(closedPort),
                "ch", "1", "stream", "0", "username", "admin", "password", "admin123"));
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class,
                new Intent(app, VideoViewActivity.class).putExtra("dvr_param", link)).setup();
        screens.add(controller);
        VideoViewActivity screen = controller.get();
        CameraModel tile = screen.cameraViewFragment.cameraModels.get(0);
        assertEquals("rtsp://admin:admin123@127.0.0.1:" + closedPort + "/stream1", tile.mediaUrl);
        String notAvailable = app.getString(R.string.channel_nt_available);
        waitFor(() -> notAvailable.equals(tile.textView.getText().toString()));
        assertEquals(notAvailable, tile.textView.getText().toString());
        assertFalse(tile.mediaPlayer.isPlaying());
    }

    @Test
    public void leavingTheLiveViewOfAnotherModelReleasesItsPlayer() throws Exception {
        try (ServerSocket camera = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            DvrList porch = db.getAllDvr((int) db.addDVR(TestSupport.dvr("Porch", "1", camera.getLocalPort())));
            ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class,
                    new Intent(app, VideoViewActivity.class).putExtra("videoPath", porch)).setup();
            MediaPlayer player = controller.get().cameraViewFragment.cameraModels.get(0).mediaPlayer;
            waitFor(player::isPlaying);
            controller.pause().stop().destroy();
            waitFor(player::isReleased);
            assertTrue(player.isReleased());
        }
    }

    /** Starts the device stand-in again with one setting changed. */
    private void restartDevice(String key, String value) throws IOException {
        device.stop();
        Properties config = NvrDevice.load("stubs/standin/device/device.properties");
        for (String port : new String[]{"httpPort", "sdkPort", "relayPort"})
            config.setProperty(port, "0");
        config.setProperty(key, value);
        device = new NvrDevice(config);
        device.start();
    }

    /** A stored NVR (model 4) at the device's server.js port. */
    private int addNvr(String channels, String stream) {
        DvrList nvr = TestSupport.dvr("Garage", "4", device.httpPort());
        nvr.setChannelNO(channels);
        nvr.setChannelType(stream);
        return (int) db.addDVR(nvr);
    }

    /** Opens the live view as a DVR list row does. */
    private VideoViewActivity open(DvrList dvr) {
        Intent intent = new Intent(app, VideoViewActivity.class).putExtra("videoPath", dvr);
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private static void showsAfterClick(VideoViewActivity screen, int viewId, List<Integer> channels) throws InterruptedException {
        screen.findViewById(viewId).performClick();
        waitFor(() -> shownChannels(screen.cameraViewFragment).equals(channels));
        assertEquals(channels, shownChannels(screen.cameraViewFragment));
    }

    /** The picker's entry for this channel (from 1), laid out. */
    private static View channelInPicker(VideoViewActivity screen, int channel) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(channel - 1) != null);
        return list.findViewHolderForAdapterPosition(channel - 1).itemView;
    }

    /** Opens the options pop-up, whose alarm output button opens the outputs' list. */
    private static void openAlarmOutputs(VideoViewActivity screen) throws InterruptedException {
        optionsPopup(screen).findViewById(R.id.imgIo).performClick();
        waitFor(() -> screen.findViewById(R.id.progressAlarmStatus).getVisibility() == View.GONE);
    }

    /** The options pop-up the option button opens. */
    private static View optionsPopup(VideoViewActivity screen) {
        screen.findViewById(R.id.imgOption).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Each alarm output's name and the action it offers. */
    private static List<String> alarmOutputs(VideoViewActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rvAlarmStatus);
        List<String> outputs = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            outputs.add(((TextView) row.findViewById(R.id.txtName)).getText() + ": " + ((TextView) row.findViewById(R.id.txtTrigger)).getText());
        }
        return outputs;
    }

    /** The device's sub-stream encode options of the channel (from 0). */
    private String encode(int channel) {
        try {
            return askDevice(device, "ENCODE " + channel);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The stored brightness, contrast, saturation and grey scale. */
    private List<Integer> storedEffects() {
        List<Integer> values = new ArrayList<>();
        for (String key : new String[]{"brightness_nvr", "contrast_nvr", "saturation_nvr", "gray_scale_nvr"})
            values.add(SharedPreferenceUtil.getPrefrence(app, key, -1));
        return values;
    }

    /** The spinner of the first tile (row 0, column 0) of a non-NVR live view. */
    private static View progress(VideoViewActivity screen) {
        return ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.tableLayout)).getChildAt(0)).getChildAt(0).findViewById(0);
    }

    /** The laid out width of the first tile. */
    private static int tileWidth(CameraViewFragment fragment) {
        return fragment.cameraModels.get(0).rlNvrBackground.getLayoutParams().width;
    }

    /** For each tile, whether it is shown (not shrunk away by an enlarged one). */
    private static List<Boolean> visibleTiles(CameraViewFragment fragment) {
        List<Boolean> visible = new ArrayList<>();
        for (CameraModel tile : fragment.cameraModels)
            visible.add(!tile.isHideView);
        return visible;
    }

    /** What the app logged for each PTZ command's result. */
    private static List<String> ptzResults() {
        List<String> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ptz"))
            results.add(item.msg);
        return results;
    }

    /** The row at this position of the alarm status / preset / cruise list, laid out. */
    private static View row(VideoViewActivity screen, int position) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.rvAlarmStatus);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Two fingers around (200, 200), from one distance apart to the other. */
    private static void pinch(View view, float fromSpan, float toSpan) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, 1, fromSpan));
        view.dispatchTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fromSpan));
        for (int step = 1; step <= 4; step++)
            view.dispatchTouchEvent(fingers(t, t + 10 + 20 * step, MotionEvent.ACTION_MOVE, 2, fromSpan + (toSpan - fromSpan) * step / 4));
        view.dispatchTouchEvent(fingers(t, t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, toSpan));
        view.dispatchTouchEvent(fingers(t, t + 130, MotionEvent.ACTION_UP, 1, toSpan));
    }

    private static MotionEvent fingers(long downTime, long time, int action, int count, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 200 + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(downTime, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
