/*
 * Measures each child with the layout's own specs, then in onLayout finds the largest child side
 * and places every child's centre on the arc by angle, so all children share one radius whatever
 * their sizes. The layout takes no size from its children: its size comes from the specs and its
 * minimum size alone.
 */
package com.hb.econnectlite.Utils.arc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out evenly on a half circle, from the left end over the top to the right end,
 * in child order. The circle's centre sits at the middle of the bottom edge, raised by half a
 * child, and its radius is the largest that keeps every child inside the layout.
 */
public class ArcLayout extends ViewGroup {

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children must be measured here, because onLayout reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int childSize = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // The larger side of the largest child, so one margin fits every child.
            childSize = Math.max(childSize, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }

        int width = r - l;
        int height = b - t;
        float centerX = width / 2f;
        float centerY = height - childSize / 2f;
        // Width 400, height 200 and children of 40 give a centre at (200, 180) and a radius of
        // min(180, 160) = 160; a layout smaller than one child gives 0, stacking all children on
        // the centre.
        float radius = Math.max(0f, Math.min(width / 2f - childSize / 2f, height - childSize));

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // A single child sits at the top of the arc.
            double angle = count == 1 ? Math.PI / 2 : Math.PI - Math.PI * i / (count - 1);
            int x = Math.round(centerX + (float) (radius * Math.cos(angle)));
            // Screen y grows downwards, so the sine is subtracted to put the arc above the centre.
            int y = Math.round(centerY - (float) (radius * Math.sin(angle)));
            int halfWidth = child.getMeasuredWidth() / 2;
            int halfHeight = child.getMeasuredHeight() / 2;
            // Each child is centred on its arc point at its own measured size.
            child.layout(x - halfWidth, y - halfHeight, x - halfWidth + child.getMeasuredWidth(),
                    y - halfHeight + child.getMeasuredHeight());
        }
    }
}
