/*
 * Finds the seven views of a notification row by id under its root and passes them to the base
 * binding in the base constructor's order.
 */
package com.hb.econnectlite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.hb.econnectlite.R;

/**
 * Made by the app's DataBinderMapperImpl for a root view tagged "layout/inflat_notification_item_0".
 */
public class InflatNotificationItemBindingImpl extends InflatNotificationItemBinding {

    public InflatNotificationItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Any id absent from the layout leaves its field null, and a view whose type differs from
        // its cast throws ClassCastException here.
        super(root,
                (TextView) root.findViewById(R.id.txtName),
                (TextView) root.findViewById(R.id.txtTime),
                (LinearLayout) root.findViewById(R.id.llActionButtons),
                (LinearLayout) root.findViewById(R.id.llEvent),
                (LinearLayout) root.findViewById(R.id.llFastPlayback),
                (LinearLayout) root.findViewById(R.id.llRealTime),
                (ImageView) root.findViewById(R.id.imgDelete));
    }
}
