/*
 * Draws a scrollable time ruler over three consecutive days and turns horizontal drags into a
 * selected time. Times are held in seconds from the start of the first ruler day. mCurrentTime
 * sits under the centre line, and every tick and recorded-part rectangle is placed by its distance
 * from that time divided by the zoom level's seconds per pixel. A touch gesture shifts
 * mCurrentTime relative to where the finger went down and redraws. On release it reports the time
 * of day and a date picker index to the listener.
 */
package com.hb.econnectlite.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.hb.econnectlite.R;
import com.hb.econnectlite.models.RulerModel;

import java.util.ArrayList;

/**
 * Playback time ruler spanning three days in seconds (0 to 3 * 86400), as CameraViewFragment lays
 * them out: the scan type (date picker index) 0 is the first day, 29 the third and 1 to 28 the
 * second. The time under the centre line is the selected one; dragging moves it and
 * zoomToRefreshRuler steps the scale.
 */
public class TimeRuleView extends View {

    private static final int DAY = 24 * 60 * 60;
    /**
     * Last second of the third day, 259199. Dragged times and drawn ticks are kept within 0 to
     * MAX_TIME.
     */
    private static final int MAX_TIME = 3 * DAY - 1;

    // Per zoom level: seconds per pixel, and seconds between short and between long indicators.
    private static final int[] SECONDS_PER_PIXEL = {60, 20, 5, 1};
    private static final int[] SHORT_STEP = {900, 300, 60, 10};
    /**
     * Each long step is a whole multiple of the short step at the same level (7200 = 8 × 900, 120
     * = 12 × 10). This keeps labelled ticks on the short-tick grid walked in onDraw.
     */
    private static final int[] LONG_STEP = {7200, 3600, 900, 120};

    /**
     * Index into the three step arrays, kept within 0 to 3 by zoomToRefreshRuler. Level 0 is the
     * coarsest scale.
     */
    private int mZoomLevel;
    private int mCurrentTime, mScanType;
    /**
     * mDownTime and mDownX are captured on ACTION_DOWN, so each move is computed from the gesture
     * start. Nothing is accumulated between moves, so rounding errors do not build up.
     */
    private int mDownTime;
    private float mDownX;
    private ArrayList<RulerModel> mTimePartList;
    private OnTimeChangedListener mListener;
    private Paint mIndicatorPaint, mTextPaint, mPartPaint, mCenterPaint;

    public interface OnTimeChangedListener {

        /**
         * selectedTime is seconds within the day, scrollValue the date picker index of that day.
         */
        void onTimeChanged(int selectedTime, int scrollValue);

        void onMove(boolean isMoving);
    }

    public TimeRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mIndicatorPaint = new Paint();
        mIndicatorPaint.setColor(Color.GRAY);
        mIndicatorPaint.setStrokeWidth(density);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(10 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mPartPaint = new Paint();
        mPartPaint.setStyle(Paint.Style.FILL);
        mCenterPaint = new Paint();
        mCenterPaint.setColor(ContextCompat.getColor(context, R.color.orange_btn_color));
        mCenterPaint.setStrokeWidth(2 * density);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        mListener = listener;
    }

    /**
     * Example: 3723 gives "01:02:03".
     */
    public static String formatTimeHHmmss(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * seconds already holds the scan type's day offset, as CameraViewFragment.scrollToTime adds it.
     */
    public void setCurrentTime(int seconds, int scanType) {
        mCurrentTime = seconds;
        mScanType = scanType;
        invalidate();
    }

    /**
     * true zooms in one level, false zooms out one level; both stop at the last level.
     */
    public void zoomToRefreshRuler(boolean zoomIn) {
        // Zooming in stops at level 3 and zooming out at level 0, so the level always indexes the
        // arrays.
        mZoomLevel = zoomIn ? Math.min(mZoomLevel + 1, SECONDS_PER_PIXEL.length - 1) : Math.max(mZoomLevel - 1, 0);
        invalidate();
    }

    /**
     * The list is kept, not copied, so later changes to it show on the next draw. null clears.
     */
    public void refreshTimePartList(ArrayList<RulerModel> timePartList) {
        mTimePartList = timePartList;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownTime = mCurrentTime;
                if (mListener != null)
                    mListener.onMove(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging right moves back in time.
                int time = mDownTime - (int) ((event.getX() - mDownX) * SECONDS_PER_PIXEL[mZoomLevel]);
                mCurrentTime = Math.max(0, Math.min(time, MAX_TIME));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onMove(false);
                    // The ruler's first day is the scan type minus its own day offset.
                    int firstDay = mScanType - (mScanType == 29 ? 2 : mScanType > 0 ? 1 : 0);
                    mListener.onTimeChanged(mCurrentTime % DAY, firstDay + mCurrentTime / DAY);
                }
                break;
        }
        // Returning true for every action keeps the view receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        int secondsPerPixel = SECONDS_PER_PIXEL[mZoomLevel];
        int height = getHeight();
        // Recorded parts fill the lower half.
        if (mTimePartList != null) {
            for (RulerModel part : mTimePartList) {
                mPartPaint.setColor(part.color);
                // Part start and end seconds are on the same timeline as mCurrentTime, so their
                // offsets from it give the rectangle's left and right edges.
                canvas.drawRect(centerX + (part.start - mCurrentTime) / (float) secondsPerPixel, height / 2f,
                        centerX + (part.end - mCurrentTime) / (float) secondsPerPixel, height, mPartPaint);
            }
        }
        int step = SHORT_STEP[mZoomLevel];
        // Seconds covered by half the view width. For a 1080 px view (centre 540) at level 0 that
        // is 32400 s.
        int halfSpan = (int) (centerX * secondsPerPixel);
        // The first tick is rounded down to a multiple of the short step, so ticks stay on fixed
        // times while scrolling. For example, 40000 - 32400 = 7600 starts at 7200 when the step is
        // 900.
        for (int t = Math.max(0, mCurrentTime - halfSpan) / step * step; t <= Math.min(mCurrentTime + halfSpan, MAX_TIME); t += step) {
            float x = centerX + (t - mCurrentTime) / (float) secondsPerPixel;
            if (t % LONG_STEP[mZoomLevel] == 0) {
                canvas.drawLine(x, 0, x, height / 4f, mIndicatorPaint);
                // Labels show time of day, so the second day's start at 86400 reads "00:00". The
                // substring keeps only hours and minutes.
                canvas.drawText(formatTimeHHmmss(t % DAY).substring(0, 5), x, height / 4f + mTextPaint.getTextSize(), mTextPaint);
            } else {
                canvas.drawLine(x, 0, x, height / 8f, mIndicatorPaint);
            }
        }
        // The centre line is drawn last so it stays on top of the parts and ticks.
        canvas.drawLine(centerX, 0, centerX, height, mCenterPaint);
    }
}
