/*
 * Keeps an alarm status row's name text, trigger text and progress bar as final fields, set once
 * through the constructor, so code can update them without lookups.
 */
package com.hb.econnectlite.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/inflat_alarm_status_item.xml: its views with an id, as the code uses them.
 */
public abstract class InflatAlarmStatusItemBinding extends ViewDataBinding {
    public final TextView txtName;
    public final TextView txtTrigger;
    public final ProgressBar progressBar;

    protected InflatAlarmStatusItemBinding(View root, TextView txtName, TextView txtTrigger, ProgressBar progressBar) {
        super(root);
        this.txtName = txtName;
        this.txtTrigger = txtTrigger;
        this.progressBar = progressBar;
    }
}
