/*
 * Gets its callbacks from CustomGestureDetector, which feeds one instance to both a
 * GestureDetector and a ScaleGestureDetector. Drags are read from the angle between the down point
 * and the current point, and pinches from the scale factor. The isScaling flag, shared by the
 * scale callbacks, onScroll and onUp, keeps a pinch from also counting as a drag until every
 * finger is up.
 */
package com.hb.econnectlite.Utils.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns the gestures CustomGestureDetector passes in into PTZ directions for a
 * CustomGestureListener: a one-finger drag gives one of the eight compass directions, repeated
 * while the finger moves; a pinch gives zoomIn while spreading and zoomOut while closing; a single
 * tap gives its position; lifting the finger gives onActionUp.
 */
public class CustomOnGestureListener extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

    public enum Direction {
        /**
         * apertureAdd and apertureSub are never sent by this class; its listener gets only the
         * eight directions, zoomIn and zoomOut.
         */
        up, down, left, right, leftTop, leftDown, rightTop, rightDown, zoomIn, zoomOut, apertureAdd, apertureSub
    }

    public interface CustomGestureListener {
        void onSwipeDirection(Direction direction);

        void onSingleTap(float x, float y);

        void onActionUp(MotionEvent event);
    }

    /**
     * Counter-clockwise from pointing right, one per 45 degree sector.
     */
    private static final Direction[] SECTORS = {Direction.right, Direction.rightTop, Direction.up, Direction.leftTop,
            Direction.left, Direction.leftDown, Direction.down, Direction.rightDown};

    /**
     * Receives every direction, tap and lift; onScroll and onScale can call it many times in one
     * gesture.
     */
    private final CustomGestureListener listener;
    /**
     * Set from the start of a pinch until the last finger is lifted, so the fingers of a pinch are
     * not also read as a drag.
     */
    private boolean isScaling;

    public CustomOnGestureListener(Context context, CustomGestureListener listener) {
        this.listener = listener;
    }

    /**
     * Claims the gesture at its first touch; otherwise the view gets none of the later events.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    /**
     * The direction is that of the whole drag so far, from where the finger went down to where it
     * is now.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // e1 can be null when the detector missed the down event; a second finger also stops drag
        // reading, even before scaling begins.
        if (isScaling || e1 == null || e2.getPointerCount() > 1) {
            return false;
        }
        // Screen y grows downwards, so it is negated to get the usual angle.
        double angle = Math.toDegrees(Math.atan2(e1.getY() - e2.getY(), e2.getX() - e1.getX()));
        // Adding 360 keeps the value positive so the modulo gives 0 to 7, and rounding centres
        // each sector on its direction. An equal drag right and up gives 45, 405/45 = 9, and 9 % 8
        // = 1, rightTop; straight down gives -90, 270/45 = 6, down; 22 degrees gives 8.49, which
        // rounds to 8 and becomes 0, right.
        int sector = (int) Math.round((angle + 360) / 45) % 8;
        listener.onSwipeDirection(SECTORS[sector]);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Sent only once the detector is sure no double tap follows, so a double tap sends none.
        listener.onSingleTap(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Stays set past onScaleEnd; only onUp clears it, so a finger left down after a pinch
        // still does not drag.
        isScaling = true;
        return true;
    }

    /**
     * The factor is measured from the previous scale event, so each event tells whether the
     * fingers are spreading or closing now.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // A factor of exactly 1 sends nothing.
        if (detector.getScaleFactor() > 1) {
            listener.onSwipeDirection(Direction.zoomIn);
        } else if (detector.getScaleFactor() < 1) {
            listener.onSwipeDirection(Direction.zoomOut);
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * Called by CustomGestureDetector when the last finger is lifted or the gesture is cancelled.
     */
    void onUp(MotionEvent event) {
        // Cleared before the listener runs, so the next gesture starts as a possible drag.
        isScaling = false;
        listener.onActionUp(event);
    }
}
