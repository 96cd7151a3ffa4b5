package com.hb.econnectlite.ruler;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RulerTest {

    private final int[] reported = new int[2];

    private TimeRuleView timeRuleView() {
        TimeRuleView ruler = new TimeRuleView(RuntimeEnvironment.getApplication(), null);
        ruler.setOnTimeChangedListener(new TimeRuleView.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int selectedTime, int scrollValue) {
                reported[0] = selectedTime;
                reported[1] = scrollValue;
            }

            @Override
            public void onMove(boolean isMoving) {
            }
        });
        return ruler;
    }

    private static void drag(TimeRuleView ruler, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void draggingBackOverMidnightReportsThePreviousDay() {
        TimeRuleView ruler = timeRuleView();
        // Picker day 5 is the ruler's middle day, so 00:01:40 on it is 86400 + 100.
        ruler.setCurrentTime(86400 + 100, 5);
        // 10 px to the right at the default 60 s per pixel is 600 s earlier.
        drag(ruler, 100, 110);
        assertEquals("23:51:40", TimeRuleView.formatTimeHHmmss(reported[0]));
        assertEquals(4, reported[1]);
    }

    @Test
    public void zoomingInMakesTheSameDragCoverLessTime() {
        TimeRuleView ruler = timeRuleView();
        // Picker day 29 (today) is the ruler's third day.
        ruler.setCurrentTime(2 * 86400, 29);
        ruler.zoomToRefreshRuler(true);
        drag(ruler, 110, 100);
        assertEquals(200, reported[0]);
        assertEquals(29, reported[1]);
    }

    @Test
    public void pickerSelectsValueThroughRulerView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RulerValuePicker picker = new RulerValuePicker(activity);
        activity.setContentView(picker, new ViewGroup.LayoutParams(500, 200));
        picker.setIndicatorIntervalDistance(10);
        picker.setMinMaxValue(20, 120);
        picker.selectValue(62);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(62, picker.getCurrentValue());
    }
}
