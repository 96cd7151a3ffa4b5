/*
 * Finds the row's two text views and its progress bar by id under the root and passes them to the
 * base binding.
 */
package com.hb.econnectlite.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.hb.econnectlite.R;

/**
 * Made by the app's DataBinderMapperImpl for a root view tagged "layout/inflat_alarm_status_item_0".
 */
public class InflatAlarmStatusItemBindingImpl extends InflatAlarmStatusItemBinding {

    public InflatAlarmStatusItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // A missing id leaves that field null, and a mismatched view type fails the cast during
        // construction.
        super(root,
                (TextView) root.findViewById(R.id.txtName),
                (TextView) root.findViewById(R.id.txtTrigger),
                (ProgressBar) root.findViewById(R.id.progressBar));
    }
}
