/*
 * Finds the preset row's name text by id under its root and passes it to the base binding; a
 * missing id leaves it null.
 */
package com.hb.econnectlite.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.hb.econnectlite.R;

/**
 * Made by the app's DataBinderMapperImpl for a root view tagged "layout/inflat_preset_item_0".
 */
public class InflatPresetItemBindingImpl extends InflatPresetItemBinding {

    public InflatPresetItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(root,
                (TextView) root.findViewById(R.id.txtName));
    }
}
