package com.hb.econnectlite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hb.econnectlite.database.DvrList;

import org.robolectric.RuntimeEnvironment;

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
}
