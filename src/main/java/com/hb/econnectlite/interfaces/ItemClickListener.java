package com.hb.econnectlite.interfaces;

import android.view.View;

/**
 * Reports a click on the item at the given position.
 */
public interface ItemClickListener {

    /**
     * <b> void onItemClick(View view, int position)</b>
     * This is Item Click Listener
     * @param v view
     * @param position position of clicked items
     */
    void onItemClick(View v, int position);
}
