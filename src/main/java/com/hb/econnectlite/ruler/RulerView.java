/*
 * Draws a horizontal scale of integer values with a coloured bar under it. onMeasure derives the
 * layout width from the range and the interval. onDraw paints the bar, then the parts over it,
 * then the ticks and labels above. The range and interval setters request a new layout because
 * they change the width, while the other setters only redraw. Recordings, colour models or ruler
 * models fill the part list, each refresh replacing it, while drawColorOnCanvas adds to it.
 */
package com.hb.econnectlite.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.hb.econnectlite.R;
import com.hb.econnectlite.models.ColorModel;
import com.hb.econnectlite.models.RulerModel;
import com.sdk.interfance.BaseScreen;
import com.sdk.interfance.CameraViewFragment;
import com.sdk.interfance.NET_SDK_REC_FILE;

import java.util.ArrayList;

/**
 * The scale inside RulerValuePicker's scroll view. Value v sits at x = (v - min) * interval, so the
 * view is (max - min) * interval wide. Every fifth value gets a long indicator with its label, and
 * below the labels a bar shows the coloured parts.
 */
final class RulerView extends View {

    /**
     * The defaults, 0 to 100 at 14 px each, make the view 1400 px wide.
     */
    private int mMinValue = 0;
    private int mMaxValue = 100;
    private int mIndicatorInterval = 14;
    /**
     * Fractions of the view height used for long and short ticks.
     */
    private float mLongIndicatorHeightRatio = 0.6f;
    private float mShortIndicatorHeightRatio = 0.4f;

    private Paint mIndicatorPaint, mTextPaint, mBarPaint, mPartPaint;

    /**
     * Parts in values, each with its colour; every refresh replaces them.
     */
    private final ArrayList<RulerModel> mParts = new ArrayList<>();
    /**
     * Needed by refreshNetSDKFileList to map recordings to values and colours, so it must be set
     * before that call.
     */
    private CameraViewFragment mCameraViewFragment;

    public RulerView(Context context) {
        super(context);
        mIndicatorPaint = new Paint();
        mIndicatorPaint.setColor(Color.BLACK);
        mIndicatorPaint.setStrokeWidth(4);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(14);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mBarPaint = new Paint();
        mBarPaint.setColor(ContextCompat.getColor(context, R.color.defaultbar));
        mPartPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is taken from the spec's size whatever its mode, and the width ignores the
        // parent's spec.
        setMeasuredDimension((mMaxValue - mMinValue) * mIndicatorInterval, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, with height 100, ratio 0.6 and text size 14: long ticks end at 60, labels
        // sit on baseline 74 and the bar fills 81 to 100.
        float barTop = getLongIndicatorHeight() + getTextSize() * 1.5f;
        canvas.drawRect(0, barTop, getWidth(), getHeight(), mBarPaint);
        // Parts are drawn after the bar, so they cover it; a part outside the range lands beyond
        // the view's edges.
        for (RulerModel part : mParts) {
            mPartPaint.setColor(part.color);
            canvas.drawRect((part.start - mMinValue) * mIndicatorInterval, barTop,
                    (part.end - mMinValue) * mIndicatorInterval, getHeight(), mPartPaint);
        }
        // The loop includes mMaxValue, so its tick sits at x equal to the view width.
        for (int value = mMinValue; value <= mMaxValue; value++) {
            int x = (value - mMinValue) * mIndicatorInterval;
            // Multiples of 5 work for negative values too, since Java's % gives -5 % 5 as 0.
            if (value % 5 == 0) {
                canvas.drawLine(x, 0, x, getLongIndicatorHeight(), mIndicatorPaint);
                canvas.drawText(String.valueOf(value), x, getLongIndicatorHeight() + getTextSize(), mTextPaint);
            } else {
                // Short ticks apply the ratio to the height directly, while long ticks use the
                // truncated getLongIndicatorHeight.
                canvas.drawLine(x, 0, x, getHeight() * mShortIndicatorHeightRatio, mIndicatorPaint);
            }
        }
    }

    public int getMinValue() {
        return mMinValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setValueRange(int minValue, int maxValue) {
        mMinValue = minValue;
        mMaxValue = maxValue;
        // A range change alters the width, so a new layout is needed, not only a redraw.
        invalidateAndRequestLayout();
    }

    public int getIndicatorIntervalWidth() {
        return mIndicatorInterval;
    }

    public void setIndicatorIntervalDistance(int indicatorIntervalDistance) {
        mIndicatorInterval = indicatorIntervalDistance;
        invalidateAndRequestLayout();
    }

    public float getIndicatorWidth() {
        return mIndicatorPaint.getStrokeWidth();
    }

    public void setIndicatorWidth(int indicatorWidth) {
        mIndicatorPaint.setStrokeWidth(indicatorWidth);
        invalidate();
    }

    public float getLongIndicatorHeightRatio() {
        return mLongIndicatorHeightRatio;
    }

    public float getShortIndicatorHeightRatio() {
        return mShortIndicatorHeightRatio;
    }

    public int getLongIndicatorHeight() {
        // Truncated to whole pixels; it is 0 until the view has been laid out.
        return (int) (getHeight() * mLongIndicatorHeightRatio);
    }

    public void setIndicatorHeight(float longIndicatorRatio, float shortIndicatorRatio) {
        mLongIndicatorHeightRatio = longIndicatorRatio;
        mShortIndicatorHeightRatio = shortIndicatorRatio;
        invalidate();
    }

    public int getTextColor() {
        return mTextPaint.getColor();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public float getTextSize() {
        return mTextPaint.getTextSize();
    }

    public void setTextSize(int textSize) {
        mTextPaint.setTextSize(textSize);
        invalidate();
    }

    public int getIndicatorColor() {
        return mIndicatorPaint.getColor();
    }

    public void setIndicatorColor(int indicatorColor) {
        mIndicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    public void setBarColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }

    /**
     * Adds a part from startValue to endValue in the paint's colour.
     */
    public void drawColorOnCanvas(Paint paint, int startValue, int endValue) {
        // Only the paint's colour is used; its other settings are ignored.
        drawColorOnCanvas(startValue, endValue, paint.getColor());
    }

    public void drawColorOnCanvas(int lowerBound, int upperBound, int color) {
        RulerModel part = new RulerModel();
        part.start = lowerBound;
        part.end = upperBound;
        part.color = color;
        // Adds without clearing, so parts pile up until a refresh call replaces the list.
        mParts.add(part);
        invalidate();
    }

    public void invalidateAndRequestLayout() {
        invalidate();
        requestLayout();
    }

    /**
     * Removes every part, leaving the whole bar in itemColor.
     */
    public void refreshColorBar(int itemColor) {
        mParts.clear();
        // setBarColor redraws, so the cleared parts disappear at once.
        setBarColor(itemColor);
    }

    public void setCameraViewFragment(CameraViewFragment cameraViewFragment) {
        mCameraViewFragment = cameraViewFragment;
    }

    /**
     * Each recording becomes a part in seconds of its day, coloured by its event type, through the
     * fragment set with setCameraViewFragment.
     */
    public void refreshNetSDKFileList(ArrayList<NET_SDK_REC_FILE> netSDKRecFilesArrayList) {
        mParts.clear();
        for (NET_SDK_REC_FILE file : netSDKRecFilesArrayList) {
            RulerModel part = new RulerModel();
            part.color = mCameraViewFragment.getEventColor(file);
            part.start = mCameraViewFragment.getRulerCountValue(BaseScreen.getTimeCalendar(file.getStartTime()));
            part.end = mCameraViewFragment.getRulerCountValue(BaseScreen.getTimeCalendar(file.getStopTime()));
            mParts.add(part);
        }
        invalidate();
    }

    public void refreshRulerModelList(ArrayList<RulerModel> rulerModelArrayList) {
        mParts.clear();
        // addAll copies the element references, so later changes to the given list don't reach the
        // view, but edits to its RulerModel objects do.
        mParts.addAll(rulerModelArrayList);
        invalidate();
    }

    /**
     * Each ColorModel colours the one step from its value to the next.
     */
    public void refreshColorModelList(ArrayList<ColorModel> colorModelArrayList) {
        mParts.clear();
        for (ColorModel colorModel : colorModelArrayList) {
            // For example, value 7 becomes a part from 7 to 8, drawn at x 98 to 112 with min 0 and
            // the default 14 px interval; drawColorOnCanvas also invalidates on each call.
            drawColorOnCanvas(colorModel.value, colorModel.value + 1, colorModel.color);
        }
        // Still needed when the list is empty, so the cleared parts vanish.
        invalidate();
    }
}
