/*
 * Keeps a command row's name text and option-menu image as final fields, assigned once by the
 * constructor, so code can reach them without searching the row.
 */
package com.hb.econnectlite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/inflat_command_item.xml: its views with an id, as the code uses them.
 */
public abstract class InflatCommandItemBinding extends ViewDataBinding {
    public final TextView txtName;
    public final ImageView imgOptionMenu;

    protected InflatCommandItemBinding(View root, TextView txtName, ImageView imgOptionMenu) {
        super(root);
        this.txtName = txtName;
        this.imgOptionMenu = imgOptionMenu;
    }
}
