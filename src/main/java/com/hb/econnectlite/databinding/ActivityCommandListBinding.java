/*
 * Binding for the command list layout with no view fields; it keeps only the root, through
 * ViewDataBinding.
 */
package com.hb.econnectlite.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/activity_command_list.xml: its views with an id, as the code uses them.
 */
public abstract class ActivityCommandListBinding extends ViewDataBinding {
    protected ActivityCommandListBinding(View root) {
        super(root);
    }
}
