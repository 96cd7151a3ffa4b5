/*
 * Looks up the three views by id in the given root and hands them to the base binding's
 * constructor.
 */
package com.hb.econnectlite.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hb.econnectlite.R;

/**
 * Made by the app's DataBinderMapperImpl for a root view tagged "layout/activity_notification_list_0".
 */
public class ActivityNotificationListBindingImpl extends ActivityNotificationListBinding {

    public ActivityNotificationListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Each lookup searches the root's subtree: a missing id leaves that field null, and a view
        // of another type makes its cast throw ClassCastException here.
        super(root,
                (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout),
                (RecyclerView) root.findViewById(R.id.recyclerView),
                (TextView) root.findViewById(R.id.emptyView));
    }
}
