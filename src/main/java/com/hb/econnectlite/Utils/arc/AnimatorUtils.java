/*
 * Wraps PropertyValuesHolder.ofFloat so animation code picks a View property without spelling its
 * string.
 */
package com.hb.econnectlite.Utils.arc;

import android.animation.PropertyValuesHolder;

/**
 * Value holders for the View properties the arc menu animates, for ObjectAnimator.ofPropertyValuesHolder.
 */
public class AnimatorUtils {

    public static PropertyValuesHolder rotation(float... values) {
        // The name must match a float setter on the target, here setRotation; one value animates
        // from the current value to it, and several are keyframes in order.
        return PropertyValuesHolder.ofFloat("rotation", values);
    }

    public static PropertyValuesHolder translationX(float... values) {
        return PropertyValuesHolder.ofFloat("translationX", values);
    }

    public static PropertyValuesHolder translationY(float... values) {
        return PropertyValuesHolder.ofFloat("translationY", values);
    }
}
