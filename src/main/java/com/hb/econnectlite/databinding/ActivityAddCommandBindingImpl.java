/*
 * Finds each view by id in the inflated root and hands the views to the base constructor in its
 * declared order.
 */
package com.hb.econnectlite.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.hb.econnectlite.R;

/**
 * Made by the app's DataBinderMapperImpl for a root view tagged "layout/activity_add_command_0".
 */
public class ActivityAddCommandBindingImpl extends ActivityAddCommandBinding {

    public ActivityAddCommandBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Each cast assumes the layout's view with that id has that type. An id missing from the
        // layout gives null, and an id on a view of another type fails with a ClassCastException
        // when the binding is created.
        super(root,
                (EditText) root.findViewById(R.id.edtActionName),
                (EditText) root.findViewById(R.id.edtVoiceCommand),
                (ImageView) root.findViewById(R.id.imgVoice),
                (EditText) root.findViewById(R.id.edtAccount),
                (EditText) root.findViewById(R.id.edtCommand),
                (EditText) root.findViewById(R.id.edtItem),
                (TextView) root.findViewById(R.id.txtBtnSave));
    }
}
