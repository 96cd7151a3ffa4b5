/*
 * Tests RulerValuePicker in a 500 by 200 layout on a plain Activity, with marks 10 px apart and
 * values 20 to 120. The listener stores the last final value in reported[0] and the last
 * intermediate value in reported[1]. Tests select a value in code, drag and lift the inner scroll
 * view to check the snap, and draw the whole screen to count full-width horizontal lines. The main
 * looper is idled for set times so scrolls can run and settle before each check.
 */
package com.hb.econnectlite.ruler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RulerTest {

    /**
     * Both start at -1 so a callback that never fires shows up in assertions; JUnit makes a new
     * instance per test, so they never carry over.
     */
    private final int[] reported = {-1, -1};

    private RulerValuePicker picker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RulerValuePicker picker = new RulerValuePicker(activity);
        // The fixed 500 px width is what the line count in the drawing test compares against.
        activity.setContentView(picker, new ViewGroup.LayoutParams(500, 200));
        picker.setIndicatorIntervalDistance(10);
        // With 10 px per mark and a minimum of 20, value = 20 + scrollX / 10; for example a
        // scrollX of 190 gives 20 + 19 = 39.
        picker.setMinMaxValue(20, 120);
        picker.setValuePickerListener(new RulerValuePickerListener() {
            @Override
            public void onValueChange(int selectedValue) {
                reported[0] = selectedValue;
            }

            @Override
            public void onIntermediateValueChange(int selectedValue) {
                reported[1] = selectedValue;
            }

            @Override
            public void onLayoutChange() {
            }
        });
        return picker;
    }

    @Test
    public void pickerSelectsValueThroughRulerView() {
        RulerValuePicker picker = picker();
        picker.selectValue(62);
        // selectValue scrolls rather than jumping, so the looper is idled before the value is
        // read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(62, picker.getCurrentValue());
    }

    @Test
    public void dragAndLiftReportsTheSnappedValueOnceTheScrollStops() {
        RulerValuePicker picker = picker();
        // Idling first lets layout finish, so the scroll view has a size before it is touched.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View scrollView = picker.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        scrollView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 100, 0));
        for (int i = 1; i <= 7; i++)
            scrollView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100L * i, MotionEvent.ACTION_MOVE, 400 - 27 * i, 100, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // 189 px dragged; the lift comes after a pause, so there is no fling.
        scrollView.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 211, 100, 0));
        // No final value is reported at the lift itself, only once scrolling has stopped.
        assertEquals(-1, reported[0]);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Once the scroll stops it snaps to the nearest mark (190 px) and reports the value there.
        assertEquals(190, scrollView.getScrollX());
        // The snap goes to 190 px, the nearest multiple of 10 to 189: 20 + 190 / 10 = 39.
        assertEquals(39, reported[0]);
        assertEquals(39, picker.getCurrentValue());
    }

    @Test
    public void drawingTheScreenPaintsThePickersCentreLineAndBar() {
        RulerValuePicker picker = picker();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = picker.getRootView();
        // The bitmap matches the root view so the whole screen, picker included, is drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        root.draw(canvas);
        // Only the picker draws a line across its whole width; the ruler's marks are vertical.
        ShadowCanvas drawn = shadowOf(canvas);
        int across = 0;
        for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
            ShadowCanvas.LinePaintHistoryEvent line = drawn.getDrawnLine(i);
            // A line counts only if it is horizontal and exactly the 500 px layout width.
            if (line.startY == line.stopY && line.stopX - line.startX == 500)
                across++;
        }
        assertEquals(1, across);
    }
}
