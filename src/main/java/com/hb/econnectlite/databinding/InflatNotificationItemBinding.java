/*
 * Keeps a notification row's name and time texts, four linear layouts and delete image as final
 * fields, assigned once by the constructor, so code can reach them directly.
 */
package com.hb.econnectlite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/inflat_notification_item.xml: its views with an id, as the code uses them.
 */
public abstract class InflatNotificationItemBinding extends ViewDataBinding {
    public final TextView txtName;
    public final TextView txtTime;
    public final LinearLayout llActionButtons;
    public final LinearLayout llEvent;
    public final LinearLayout llFastPlayback;
    public final LinearLayout llRealTime;
    public final ImageView imgDelete;

    /**
     * The argument order must match the subclass's lookups; the three LinearLayout parameters
     * after llActionButtons share one type, so swapping two still compiles but binds the wrong
     * view.
     */
    protected InflatNotificationItemBinding(View root, TextView txtName, TextView txtTime, LinearLayout llActionButtons, LinearLayout llEvent, LinearLayout llFastPlayback, LinearLayout llRealTime, ImageView imgDelete) {
        super(root);
        this.txtName = txtName;
        this.txtTime = txtTime;
        this.llActionButtons = llActionButtons;
        this.llEvent = llEvent;
        this.llFastPlayback = llFastPlayback;
        this.llRealTime = llRealTime;
        this.imgDelete = imgDelete;
    }
}
