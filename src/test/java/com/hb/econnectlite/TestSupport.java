package com.hb.econnectlite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;
import com.sdk.interfance.CameraModel;
import com.sdk.interfance.CameraViewFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.device.NvrDevice;

/**
 * Small pieces the screen tests share.
 */
final class TestSupport {

    private TestSupport() {
    }

    /** A stored DVR row at 127.0.0.1 as the add screen saves it (static IP, one main channel). */
    static DvrList dvr(String name, String model, int port) {
        DvrList dvr = new DvrList();
        dvr.setName(name);
        dvr.setDvrModel(model);
        dvr.setIsPanelIP("No");
        dvr.setIp("127.0.0.1");
        dvr.setPort(String.valueOf(port));
        dvr.setDeviceSN("");
        dvr.setDvrUserName("admin");
        dvr.setDvrPassword("admin123");
        dvr.setChannelType("main");
        dvr.setChannelNO("01");
        dvr.setDvrType("local");
        return dvr;
    }

    /**
     * Clicks the item with this id in the popup menu shown last: an androidx PopupMenu shows its
     * items as a list in a PopupWindow, and a click on that list picks the item.
     */
    static void clickPopupItem(int itemId) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(window.getContentView());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("The popup menu has no item " + itemId);
    }

    /** The row view at this adapter position of a list on screen. */
    static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Picks an item of a DVR row's menu. */
    static void menu(ListView list, int position, int itemId) {
        row(list, position).findViewById(R.id.imgOptionMenu).performClick();
        clickPopupItem(itemId);
    }

    /** Deletes the first of the rows Garage and Shop: Cancel keeps it, OK deletes it from the DB and the list. */
    static void deleteFirstRowAsksFirst(ListView list, DataBaseHelper db) {
        menu(list, 0, R.id.item_delete);
        assertEquals(list.getContext().getString(R.string.are_you_sure_delete_dvr), message());
        StartApp.alert().findViewById(R.id.txtCancel).performClick();
        assertEquals(2, db.getAllDvr().size());

        menu(list, 0, R.id.item_delete);
        StartApp.alert().findViewById(R.id.txtOK).performClick();
        assertEquals(list.getContext().getString(R.string.dvr_deleted_successfully), message());
        assertEquals(1, db.getAllDvr().size());
        assertEquals("Shop", db.getAllDvr().get(0).getName());
        assertEquals(1, list.getAdapter().getCount());
    }

    /** The next activity the screen started, checked to be of this class. */
    static Intent started(Activity screen, Class<?> activity) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The message of the app's alert dialog on screen. */
    static String message() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) StartApp.alert().findViewById(R.id.txtMessage)).getText().toString();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null)
                    return list;
            }
        return null;
    }

    /** The NVR device stand-in as device.properties describes it, on free 127.0.0.1 ports. */
    static NvrDevice startDevice() throws IOException {
        Properties config = NvrDevice.load("stubs/standin/device/device.properties");
        config.setProperty("httpPort", "0");
        config.setProperty("sdkPort", "0");
        config.setProperty("relayPort", "0");
        NvrDevice device = new NvrDevice(config);
        device.start();
        return device;
    }

    /** The model catalogue as the splash stores it when the server has none: the bundled dvr.json. */
    static void storeCatalogue() throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("dvr.json")) {
            new StorageClass(RuntimeEnvironment.getApplication()).setDvrModels(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Runs the main looper, its clock included, while the device's threads send frames and
     * replies; gives up after about 8 s.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 160 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Logs in to the device on a connection of its own, sends one request line and returns the reply. */
    static String askDevice(NvrDevice device, String request) throws IOException {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), device.sdkPort());
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
            out.println("LOGIN admin admin123 -");
            in.readLine();
            out.println(request);
            return in.readLine();
        }
    }

    /** The channels (from 1) whose frames the live view's tiles show, in tile order. */
    static List<Integer> shownChannels(CameraViewFragment fragment) {
        List<Integer> channels = new ArrayList<>();
        for (CameraModel tile : fragment.cameraModels)
            if (tile.mVideoViewLive != null && tile.mVideoViewLive.getDecodeState())
                channels.add(tile.nvrChannelId);
        return channels;
    }
}
