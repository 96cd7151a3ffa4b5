/*
 * Receives a tap on a list item with its view and position.
 */
package com.hb.econnectlite.interfaces;

import android.view.View;

public interface RecyclerViewClickListener {

    void onItemClick(View item, int position);
}
