/*
 * Horizontal scroll view that tells a listener when scrolling moves and when it has settled.
 * Finger moves report a change at once and cancel any pending poll. A finger lift starts
 * mScrollerTask on the view's Handler, which keeps polling until the position holds, so
 * onScrollStopped only follows a lift. currentX carries the last polled position between runs.
 */
package com.hb.econnectlite.ruler;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

final class ObservableHorizontalScrollView extends HorizontalScrollView {
    private static final long NEW_CHECK_DURATION = 50;
    private long mLastScrollUpdateMills = -1;
    private Handler mHandler = new Handler();
    private int scrollDelay = 50;
    /**
     * The large negative start makes the first poll after a lift count as movement.
     */
    private int currentX = -9999999;
    private ScrollChangedListener mScrollChangedListener;
    /**
     * Polls scrollX every scrollDelay ms (50) after a finger lift. It reports each change and
     * reposts itself until two polls in a row see the same position, then reports the stop.
     */
    private Runnable mScrollerTask = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == currentX) {
                if (mScrollChangedListener != null)
                    mScrollChangedListener.onScrollStopped();
                mHandler.removeCallbacks(this);
            } else {
                if (mScrollChangedListener != null)
                    mScrollChangedListener.onScrollChanged();
                currentX = getScrollX();
                mHandler.postDelayed(mScrollerTask, scrollDelay);
            }

        }
    };


    public ObservableHorizontalScrollView(Context context, ScrollChangedListener
            scrollChangedListener) {
        super(context);
        this.mScrollChangedListener = scrollChangedListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                mHandler.post(mScrollerTask);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollChangedListener != null)
                    mScrollChangedListener.onScrollChanged();
                // Cancels a pending poll so that no stop is reported while the finger is still
                // dragging.
                mHandler.removeCallbacks(mScrollerTask);
        }
        // The event still goes to the parent class, so normal dragging and flinging take place.
        return super.onTouchEvent(event);
    }

    interface ScrollChangedListener {
        void onScrollChanged();

        void onScrollStopped();

    }
}
