/*
 * Wraps a command-list root view in its binding without looking up any child view, so only the
 * root is reachable through it.
 */
package com.hb.econnectlite.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Made by the app's DataBinderMapperImpl for a root view tagged "layout/activity_command_list_0".
 */
public class ActivityCommandListBindingImpl extends ActivityCommandListBinding {

    public ActivityCommandListBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(root);
    }
}
