/*
 * Callback interface that passes the clicked view together with its position.
 */
package com.hb.econnectlite.callback;

import android.view.View;

public interface ViewClickListener {
    void onViewClickLisetner(View v, int position);
}
