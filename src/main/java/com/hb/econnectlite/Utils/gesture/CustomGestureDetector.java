/*
 * Each touch event goes first to the scale detector, then to the ordinary detector, and on lift or
 * cancel to the listener's onUp. One listener serves both detectors, so its isScaling flag, set in
 * onScaleBegin and cleared in onUp, is what keeps pinches and drags apart.
 */
package com.hb.econnectlite.Utils.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A GestureDetector that also feeds every event to a ScaleGestureDetector, for pinches, and tells
 * the listener when the gesture ends.
 */
public class CustomGestureDetector extends GestureDetector {

    private final CustomOnGestureListener listener;
    private final ScaleGestureDetector scaleGestureDetector;

    public CustomGestureDetector(Context context, CustomOnGestureListener listener) {
        super(context, listener);
        this.listener = listener;
        scaleGestureDetector = new ScaleGestureDetector(context, listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scale first, so that a pinch starting on this event has set isScaling before the scroll
        // callback checks it.
        scaleGestureDetector.onTouchEvent(event);
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        // Called after super, so the gesture's last callbacks run before the flag is cleared.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            listener.onUp(event);
        }
        // Only the ordinary detector's answer is returned; the scale detector's result is ignored.
        return handled;
    }
}
