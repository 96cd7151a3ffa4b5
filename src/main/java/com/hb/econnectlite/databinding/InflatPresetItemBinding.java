/*
 * Keeps a preset row's name text as a final field, assigned once by the constructor, so code
 * reaches it without a lookup.
 */
package com.hb.econnectlite.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/inflat_preset_item.xml: its views with an id, as the code uses them.
 */
public abstract class InflatPresetItemBinding extends ViewDataBinding {
    public final TextView txtName;

    protected InflatPresetItemBinding(View root, TextView txtName) {
        super(root);
        this.txtName = txtName;
    }
}
