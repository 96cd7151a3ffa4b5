/*
 * Clips the normal image drawing to a circle centred in the view, then strokes an optional ring on
 * top. The setters only store the width or colour and call invalidate, and onDraw reads them on
 * the next pass; a wider border both thickens the ring and shrinks the clip circle, so the two
 * always meet edge to edge.
 */
package com.hb.econnectlite.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that shows its image inside the largest circle that fits the view, with an optional
 * ring around it. There is no ring until a border width above 0 is set.
 */
public class CircularImageView extends AppCompatImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    /**
     * Kept beside the paint's stroke width because onDraw also uses it as the inset of the clip
     * circle.
     */
    private int borderWidth;

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * The width in pixels. The ring is drawn inside the view, so the image circle shrinks by it.
     */
    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle touches the shorter sides: a 100 by 80 view gives a radius of 40.
        float radius = Math.min(cx, cy);

        clipPath.reset();
        clipPath.addCircle(cx, cy, radius - borderWidth, Path.Direction.CW);
        // The clip is saved and restored so it covers only the image; the ring drawn afterwards
        // must not be clipped away.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();

        if (borderWidth > 0) {
            // A stroke is centred on its path, so drawing half the width inward puts the ring's
            // outer edge on the radius: radius 40 and width 4 draw at 38 and cover 36 to 40,
            // exactly around the image circle of 36.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
