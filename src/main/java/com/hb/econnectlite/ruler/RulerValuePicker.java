/*
 * Horizontal ruler value picker. A FrameLayout holds an ObservableHorizontalScrollView, which
 * scrolls a row of left spacer, RulerView and right spacer, and above it a fixed 2 px orange line
 * at the centre. Each spacer is half the picker's width, so at scrollX 0 the ruler's start sits
 * under the centre line, and each getIndicatorIntervalWidth() pixels of scroll moves one value.
 * Scroll callbacks turn scrollX into a value; when scrolling stops, the position snaps to the
 * nearest notch and the value goes to RulerValuePickerListener. Most setters and the record and
 * colour list methods forward to RulerView.
 */
package com.hb.econnectlite.ruler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.hb.econnectlite.R;
import com.hb.econnectlite.models.ColorModel;
import com.hb.econnectlite.models.RulerModel;
import com.sdk.interfance.CameraViewFragment;
import com.sdk.interfance.NET_SDK_REC_FILE;

import java.util.ArrayList;

public final class RulerValuePicker extends FrameLayout implements ObservableHorizontalScrollView.ScrollChangedListener {

    /**
     * Holds the value range and the pixel width per value that the scroll math in this class
     * reads.
     */
    private RulerView mRulerView;
    /**
     * Blank views whose widths onLayout sets to half the picker's width, so both ends of the ruler
     * can scroll under the centre line.
     */
    private View mLeftSpacer, mRightSpacer;
    private ObservableHorizontalScrollView mHorizontalScrollView;

    /**
     * mCenterPathPaint draws the middle line and mRecPaint fills the lower band in onDraw;
     * mNotchPaint is built from mNotchColor.
     */
    private Paint mNotchPaint, mCenterPathPaint, mRecPaint;
    private int mNotchColor = Color.GREEN;
    private int mCenterPathColor = Color.BLACK;


    private RulerValuePickerListener mListener;

    public RulerValuePicker(Context context) {
        super(context);
        init(null);
    }


    public RulerValuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RulerValuePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public RulerValuePicker(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Child views are built before attributes are read because the attribute setters forward to
     * mRulerView. The paints are created after that, so the notch paint picks up any notch_color
     * set in XML.
     */
    private void init(AttributeSet attrs) {
        addChildViews();
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable
                    .RulerValuePicker, 0, 0);
            try {
                if (a.hasValue(R.styleable.RulerValuePicker_notch_color))
                    mNotchColor = a.getColor(R.styleable.RulerValuePicker_notch_color, R.color.orange_btn_color);

                if (a.hasValue(R.styleable.RulerValuePicker_text_color))
                    setTextColor(a.getColor(R.styleable.RulerValuePicker_text_color, Color.BLACK));

                if (a.hasValue(R.styleable.RulerValuePicker_text_size)) {
                    // getDimension returns pixels as a float; the value is truncated to int for
                    // setTextSize.
                    float value = a.getDimension(R.styleable.RulerValuePicker_text_size, 14);
                    setTextSize((int) value);
                }

                if (a.hasValue(R.styleable.RulerValuePicker_indicator_color))
                    setIndicatorColor(a.getColor(R.styleable.RulerValuePicker_indicator_color, Color.BLACK));

                if (a.hasValue(R.styleable.RulerValuePicker_indicator_width)) {
                    int value = a.getDimensionPixelSize(R.styleable.RulerValuePicker_indicator_width, 4);
                    setIndicatorWidth(value);
                }


                if (a.hasValue(R.styleable.RulerValuePicker_indicator_interval)) {
                    int value = a.getDimensionPixelSize(R.styleable.RulerValuePicker_indicator_interval, 4);
                    setIndicatorIntervalDistance(value);
                }


                // If either ratio is given, both are applied, and the missing one falls back to
                // 0.6 for long or 0.4 for short.
                if (a.hasValue(R.styleable.RulerValuePicker_long_indicator_height_ratio) || a
                        .hasValue(R.styleable.RulerValuePicker_short_indicator_height_ratio)) {
                    float longIndicatorHeight = a.getFraction(R.styleable.RulerValuePicker_long_indicator_height_ratio, 1, 1, 0.6f);
                    float shortIndicatorHeight = a.getFraction(R.styleable.RulerValuePicker_short_indicator_height_ratio, 1, 1, 0.4f);
                    setIndicatorHeight(longIndicatorHeight, shortIndicatorHeight);
                }


                // A missing bound defaults to 0 or 100. setMinMaxValue also schedules a scroll to
                // minValue.
                if (a.hasValue(R.styleable.RulerValuePicker_min_value) || a.hasValue(R
                        .styleable.RulerValuePicker_max_value)) {
                    int minValue = a.getInteger(R.styleable.RulerValuePicker_min_value, 0);
                    int maxValue = a.getInteger(R.styleable.RulerValuePicker_max_value, 100);
                    setMinMaxValue(minValue, maxValue);
                }

            } finally {
                // The TypedArray is recycled in finally, so this happens even if a getter throws.
                a.recycle();
            }

        }
        mNotchPaint = new Paint();
        mCenterPathPaint = new Paint();
        prepareNotchPaint();
        prepareCenterPathPaint();
        prepareRectanglePaint();
        // A FrameLayout without a background skips onDraw unless drawing is enabled.
        setWillNotDraw(false);
    }


    private void prepareNotchPaint() {

        mNotchPaint.setColor(mNotchColor);
        mNotchPaint.setStrokeWidth(2.0f);
        mNotchPaint.setStyle(Paint.Style.STROKE);
    }

    private void prepareCenterPathPaint() {
        mCenterPathPaint.setColor(mCenterPathColor);
        mCenterPathPaint.setStrokeWidth(2.0f);
        mCenterPathPaint.setStyle(Paint.Style.STROKE);
    }

    private void addChildViews() {
        mHorizontalScrollView = new ObservableHorizontalScrollView(getContext(), this);
        mHorizontalScrollView.setHorizontalScrollBarEnabled(false);

        LinearLayout linearLayout = new LinearLayout(getContext());
        mLeftSpacer = new View(getContext());
        linearLayout.addView(mLeftSpacer);

        mRulerView = new RulerView(getContext());
        linearLayout.addView(mRulerView);

        mRightSpacer = new View(getContext());
        linearLayout.addView(mRightSpacer);

        // Both removeAllViews calls clear earlier children, so a repeated call does not stack
        // duplicate views.
        mHorizontalScrollView.removeAllViews();
        mHorizontalScrollView.addView(linearLayout);
        removeAllViews();
        addView(mHorizontalScrollView);

        // Added after the scroll view, so it draws on top and stays in place while the ruler
        // scrolls beneath it.
        View centerIndicator = new View(getContext());
        FrameLayout.LayoutParams centerIndicatorLayoutParam =
                new FrameLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
        centerIndicatorLayoutParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        centerIndicator.setLayoutParams(centerIndicatorLayoutParam);
        centerIndicator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.orange_btn_color));
        addView(centerIndicator);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in onDraw, which runs before the children draw, so this line and the band sit
        // beneath the scroll view's content.
        canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, mCenterPathPaint);
        // The band starts below the long indicators and text plus a third of the height, then runs
        // to the bottom. For example, height 300, long indicator 60 and text 30 give a top of 60 +
        // 30 + 100 = 190.
        canvas.drawRect(0, getLongIndicatorHeight() + getTextSize() + getHeight() / 3, getWidth(), getHeight(), mRecPaint);
    }

    private void prepareRectanglePaint() {

        mRecPaint = new Paint();
        mRecPaint.setColor(ContextCompat.getColor(getContext(), R.color.defaultbar));
        mRecPaint.setStrokeWidth(1.0f);
        mRecPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Each spacer gets half the width. For example, width 1080
            // gives two 540 px spacers.
            int width = getWidth();
            ViewGroup.LayoutParams layoutParams = mLeftSpacer.getLayoutParams();
            layoutParams.width = width / 2;
            mLeftSpacer.setLayoutParams(layoutParams);
            layoutParams = mRightSpacer.getLayoutParams();
            layoutParams.width = width / 2;
            mRightSpacer.setLayoutParams(layoutParams);
            // setLayoutParams on the spacers requests another layout pass. The listener hears only
            // about layouts where size or position changed.
            invalidate();
            if (mListener != null) {
                mListener.onLayoutChange();
            }
        }
    }

    /**
     * Scrolls so that value sits under the centre line, clamped to the range. The work runs 400 ms
     * later on the scroll view's queue, so the range and interval are read then, not at call time.
     * For example, with range 10..50 and a 20 px interval, 25 scrolls to (25-10)*20 = 300 px, 5
     * scrolls to 0 and 70 scrolls to 800.
     */
    public void selectValue(final int value) {
        mHorizontalScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int alignedValue = 0;
                if (value < mRulerView.getMinValue()) {
                    alignedValue = 0;
                } else if (value > mRulerView.getMaxValue()) {
                    alignedValue = mRulerView.getMaxValue() - mRulerView.getMinValue();
                } else {
                    alignedValue = value - mRulerView.getMinValue();
                }
                mHorizontalScrollView.smoothScrollTo(alignedValue * mRulerView
                        .getIndicatorIntervalWidth(), 0);
            }
        }, 400);
    }

    /**
     * Integer division picks the notch at or to the left of the centre, and the result is then
     * clamped to the range. For example, min 10 and interval 20 with scrollX 310 give index 15 and
     * value 25. The interval width must be non-zero here.
     */
    public int getCurrentValue() {
        int index = mHorizontalScrollView.getScrollX() / mRulerView
                .getIndicatorIntervalWidth();
        int currentValue = mRulerView.getMinValue() + index;
        if (currentValue > mRulerView.getMaxValue()) {
            return mRulerView.getMaxValue();
        } else if (currentValue < mRulerView.getMinValue()) {
            return mRulerView.getMinValue();
        }
        return currentValue;
    }

    @Override
    public void onScrollChanged() {
        if (mListener != null)
            mListener.onIntermediateValueChange(getCurrentValue());
    }

    @Override
    public void onScrollStopped() {
        makeOffsetCorrection(mRulerView.getIndicatorIntervalWidth());
        if (mListener != null)
            mListener.onValueChange(getCurrentValue());
    }

    /**
     * Rounds scrollX to the nearest multiple of the interval. With 20 px, 307 has offset 7 and
     * moves back to 300, while 312 has offset 12 and moves forward 8 to 320. An offset of exactly
     * half, 10, rounds up.
     */
    private void makeOffsetCorrection(int indicatorIntervalDistance) {
        int offset = mHorizontalScrollView.getScrollX() % indicatorIntervalDistance;
        if (offset < indicatorIntervalDistance / 2) {
            mHorizontalScrollView.scrollBy(-offset, 0);
        } else {
            mHorizontalScrollView.scrollBy(indicatorIntervalDistance - offset, 0);
        }
    }

    /**
     * Only the selected value is saved; the range, colours and sizes are not part of the state.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState ss = new SavedState(superState);

        ss.value = getCurrentValue();
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state written by onSaveInstanceState. The value is reapplied
        // through selectValue's delayed scroll.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        selectValue(savedState.value);
    }


    /**
     * value is written after the parent's state, and the Parcel constructor reads it back in the
     * same order. CREATOR lets the framework rebuild the state from a Parcel.
     */
    public static class SavedState extends BaseSavedState {
        private int value = 0;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.value = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.value);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };


    }

    /**
     * Resolves the colour resource id to a colour value first.
     */
    public void setNotchColorRes(int colorRes) {
        setNotchColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public int getNotchColor() {
        return mNotchColor;
    }

    /**
     * Rebuilds mNotchPaint with the new colour and redraws.
     */
    public void setNotchColor(int color) {
        mNotchColor = color;
        prepareNotchPaint();
        invalidate();
    }

    public int getTextColor() {
        return mRulerView.getTextColor();
    }

    public int getLongIndicatorHeight() {
        return mRulerView.getLongIndicatorHeight();
    }

    public void setTextColor(int color) {
        mRulerView.setTextColor(color);
    }

    public void setTextColorRes(int colorRes) {
        setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public float getTextSize() {
        return mRulerView.getTextSize();
    }

    public void setTextSize(int textSize) {
        mRulerView.setTextSize(textSize);
    }

    /**
     * Resolves the dimension resource to pixels and truncates it to int.
     */
    public void setTextSizeRes(int dimenRes) {
        setTextSize((int) getContext().getResources().getDimension(dimenRes));
    }

    public int getIndicatorColor() {
        return mRulerView.getIndicatorColor();
    }

    public void setIndicatorColor(int indicatorColor) {
        mRulerView.setIndicatorColor(indicatorColor);
    }

    public void setBarIndicatorColor(int color) {
        mRulerView.setBarColor(color);
    }

    public void setBarIndicatorColor(Paint paint, int startValue, int endValue) {
        mRulerView.drawColorOnCanvas(paint, startValue, endValue);
    }

    public void setBarIndicatorColor(int lowerBound, int upperBound, int color) {
        mRulerView.drawColorOnCanvas(lowerBound, upperBound, color);
    }

    public void invalidateAndRequestLayout() {
        mRulerView.invalidateAndRequestLayout();
    }

    public void refreshColorBar(int itemColor) {
        mRulerView.refreshColorBar(itemColor);
    }

    public void setIndicatorColorRes(int colorRes) {
        setIndicatorColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public float getIndicatorWidth() {
        return mRulerView.getIndicatorWidth();
    }

    public void setIndicatorWidth(int indicatorWidth) {
        mRulerView.setIndicatorWidth(indicatorWidth);
    }

    public void setIndicatorWidthRes(int dimenRes) {
        setIndicatorWidth(getContext().getResources().getDimensionPixelSize(dimenRes));
    }

    public int getMinValue() {
        return mRulerView.getMinValue();
    }

    public int getMaxValue() {
        return mRulerView.getMaxValue();
    }

    /**
     * Also schedules a scroll to minValue, so changing the range resets the selection to its
     * start.
     */
    public void setMinMaxValue(int minValue, int maxValue) {
        mRulerView.setValueRange(minValue, maxValue);
        invalidate();
        selectValue(minValue);
    }

    public int getIndicatorIntervalWidth() {
        return mRulerView.getIndicatorIntervalWidth();
    }

    /**
     * Sets the pixels per value used by selectValue, getCurrentValue and snapping.
     */
    public void setIndicatorIntervalDistance(int indicatorIntervalDistance) {
        mRulerView.setIndicatorIntervalDistance(indicatorIntervalDistance);
    }

    public float getLongIndicatorHeightRatio() {
        return mRulerView.getLongIndicatorHeightRatio();
    }

    public float getShortIndicatorHeightRatio() {
        return mRulerView.getShortIndicatorHeightRatio();
    }

    /**
     * Takes fractions, as in init's defaults of 0.6 for long and 0.4 for short.
     */
    public void setIndicatorHeight(float longIndicatorRatio, float shortIndicatorRatio) {
        mRulerView.setIndicatorHeight(longIndicatorRatio, shortIndicatorRatio);
    }

    public void setValuePickerListener(RulerValuePickerListener listener) {
        mListener = listener;
    }

    public void setCameraViewFragment(CameraViewFragment cameraViewFragment) {
        mRulerView.setCameraViewFragment(cameraViewFragment);
    }

    public void refreshNetSDKFileList(ArrayList<NET_SDK_REC_FILE> netSDKRecFilesArrayList) {
        mRulerView.refreshNetSDKFileList(netSDKRecFilesArrayList);
    }

    public void refreshRulerModelList(ArrayList<RulerModel> rulerModelArrayList) {
        mRulerView.refreshRulerModelList(rulerModelArrayList);
    }

    public void refreshColorModelList(ArrayList<ColorModel> colorModelArrayList) {
        mRulerView.refreshColorModelList(colorModelArrayList);
    }
}
