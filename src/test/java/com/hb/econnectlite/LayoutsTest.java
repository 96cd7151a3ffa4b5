package com.hb.econnectlite;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every layout of the app inflates in the app's theme, so each view class it names (the app's own
 * views and the libraries') can be built from XML.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        int checked = 0;
        // R.layout also lists the libraries' layouts; only the app's own files are checked.
        List<String> own = Arrays.asList(new File("src/main/res/layout").list());
        for (Field field : R.layout.class.getFields()) {
            if (!own.contains(field.getName() + ".xml"))
                continue;
            checked++;
            try {
                inflater.inflate(field.getInt(null), new FrameLayout(context), false);
            } catch (Exception e) {
                failures.add(field.getName() + ": " + e);
            }
        }
        assertTrue("no layouts found", checked > 0);
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
