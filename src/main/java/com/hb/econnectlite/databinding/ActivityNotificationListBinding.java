/*
 * Holds the notification list screen's refresh container, list and empty-state text as final
 * fields, so callers reach them directly instead of searching the view tree; a subclass
 * constructor supplies all three once.
 */
package com.hb.econnectlite.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Binding of layout/activity_notification_list.xml: its views with an id, as the code uses them.
 */
public abstract class ActivityNotificationListBinding extends ViewDataBinding {
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerView recyclerView;
    /**
     * Each field is null when the subclass found no view with that id.
     */
    public final TextView emptyView;

    protected ActivityNotificationListBinding(View root, SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView, TextView emptyView) {
        super(root);
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }
}
