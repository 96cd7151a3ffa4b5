/*
 * When inflation finishes, gives every RadioButton child a two-state background and text colour
 * built in code from the accent colour, so the look needs no drawable resources. The shapes come
 * from segment, one filled and one transparent per button, and only the first and last child get
 * rounded outer corners.
 */
package com.hb.econnectlite.Utils.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.hb.econnectlite.R;

/**
 * A horizontal RadioGroup drawn as one segmented control: its RadioButtons lose their circles and
 * become joined outlined segments, rounded at the two outer ends; the checked one is filled with
 * the accent colour and its text turns white.
 */
public class SegmentedGroup extends RadioGroup {

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super has read the XML attributes, so it overrides any orientation given in
        // the layout.
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        // Children from the layout exist only from here on; RadioButtons added later in code are
        // not styled.
        super.onFinishInflate();
        int tint = ContextCompat.getColor(getContext(), R.color.colorAccent);
        float density = getResources().getDisplayMetrics().density;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (!(child instanceof RadioButton)) {
                continue;
            }
            // First and last are by index among all children, so a non-RadioButton child at either
            // end leaves the neighbouring button's outer corners square. The radius is 4 dp, which
            // is 8 px at density 2.
            float left = i == 0 ? 4 * density : 0;
            float right = i == count - 1 ? 4 * density : 0;
            // top-left, top-right, bottom-right, bottom-left, each as x and y radius
            float[] radii = {left, left, right, right, right, right, left, left};

            StateListDrawable background = new StateListDrawable();
            // The checked state is added first because a StateListDrawable uses the first matching
            // entry; the empty state matches everything and must come last.
            background.addState(new int[]{android.R.attr.state_checked}, segment(radii, tint, tint, density));
            background.addState(new int[]{}, segment(radii, Color.TRANSPARENT, tint, density));

            RadioButton button = (RadioButton) child;
            // Removes the radio circle, leaving the text on the segment.
            button.setButtonDrawable(null);
            button.setBackground(background);
            // The same first-match rule: white when checked, the accent colour otherwise.
            button.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                    new int[]{Color.WHITE, tint}));
        }
    }

    private static GradientDrawable segment(float[] radii, int fill, int stroke, float density) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(fill);
        // One dp rounded, at least 1 px: density 0.4 rounds to 0 and is raised to 1, and density
        // 2.625 gives 3.
        drawable.setStroke(Math.max(1, Math.round(density)), stroke);
        return drawable;
    }
}
