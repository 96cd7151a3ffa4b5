// Stands in for com.isseiaoki.simplecropview.CropImageView (image cropping library, not served by
// any registry): an ImageView that shows a bitmap under a square crop frame, which can be dragged,
// and cuts the square under the frame out of the source bitmap.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum ShowMode {SHOW_ALWAYS, SHOW_ON_TOUCH}

    private Bitmap source;
    // The frame in source bitmap pixels: a square of side frameSide at (frameLeft, frameTop).
    private float frameLeft;
    private float frameTop;
    private float frameSide;
    private float handleSize;
    private float touchPadding;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private boolean touching;
    private float lastX;
    private float lastY;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setColor(Color.WHITE);
        dimPaint.setColor(0x99000000);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        handleSize = 14 * getResources().getDisplayMetrics().density;
    }

    public void setHandleSizeInDp(int handleSizeDp) {
        handleSize = handleSizeDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setTouchPaddingInDp(int paddingDp) {
        touchPadding = paddingDp * getResources().getDisplayMetrics().density;
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        if (bm != null) {
            // The frame starts as the largest square, centred on the image.
            frameSide = Math.min(bm.getWidth(), bm.getHeight());
            frameLeft = (bm.getWidth() - frameSide) / 2;
            frameTop = (bm.getHeight() - frameSide) / 2;
        }
        super.setImageBitmap(bm);
    }

    /**
     * Returns the square of the source bitmap under the frame, or null when no bitmap is set.
     */
    public Bitmap getCroppedBitmap() {
        if (source == null) {
            return null;
        }
        return Bitmap.createBitmap(source, (int) frameLeft, (int) frameTop, (int) frameSide, (int) frameSide);
    }

    /**
     * Maps source bitmap pixels to view coordinates, the way ImageView draws its drawable.
     */
    private Matrix bitmapToView() {
        Matrix matrix = new Matrix();
        Drawable drawable = getDrawable();
        if (drawable != null && source != null) {
            // A BitmapDrawable's size may differ from the bitmap's when their densities differ.
            matrix.setScale((float) drawable.getIntrinsicWidth() / source.getWidth(),
                    (float) drawable.getIntrinsicHeight() / source.getHeight());
        }
        matrix.postConcat(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    private RectF frameInView() {
        RectF frame = new RectF(frameLeft, frameTop, frameLeft + frameSide, frameTop + frameSide);
        bitmapToView().mapRect(frame);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null) {
            return;
        }
        RectF frame = frameInView();
        // The area outside the frame is dimmed.
        canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
        framePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(frame, framePaint);
        if (guideShowMode == ShowMode.SHOW_ALWAYS || touching) {
            float third = frame.width() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(frame.left + third * i, frame.top, frame.left + third * i, frame.bottom, framePaint);
                canvas.drawLine(frame.left, frame.top + third * i, frame.right, frame.top + third * i, framePaint);
            }
        }
        if (handleShowMode == ShowMode.SHOW_ALWAYS || touching) {
            framePaint.setStyle(Paint.Style.FILL);
            float radius = handleSize / 2;
            canvas.drawCircle(frame.left, frame.top, radius, framePaint);
            canvas.drawCircle(frame.right, frame.top, radius, framePaint);
            canvas.drawCircle(frame.left, frame.bottom, radius, framePaint);
            canvas.drawCircle(frame.right, frame.bottom, radius, framePaint);
        }
    }

    /**
     * A drag that starts on the frame (or within the touch padding around it) moves the frame over
     * the image.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF frame = frameInView();
                frame.inset(-touchPadding, -touchPadding);
                if (!frame.contains(event.getX(), event.getY())) {
                    return false;
                }
                touching = true;
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    Matrix viewToBitmap = new Matrix();
                    bitmapToView().invert(viewToBitmap);
                    float[] points = {lastX, lastY, event.getX(), event.getY()};
                    viewToBitmap.mapPoints(points);
                    frameLeft = Math.max(0, Math.min(source.getWidth() - frameSide, frameLeft + points[2] - points[0]));
                    frameTop = Math.max(0, Math.min(source.getHeight() - frameSide, frameTop + points[3] - points[1]));
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return touching;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                invalidate();
                return true;
        }
        return touching;
    }
}
