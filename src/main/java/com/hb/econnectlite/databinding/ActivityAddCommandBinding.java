/*
 * Holds the seven views of the add-command layout as final fields, set once by the subclass
 * constructor that finds them in the root view. Activities then reach the views through these
 * fields instead of calling findViewById themselves.
 */
package com.hb.econnectlite.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/activity_add_command.xml: its views with an id, as the code uses them.
 */
public abstract class ActivityAddCommandBinding extends ViewDataBinding {
    public final EditText edtActionName;
    public final EditText edtVoiceCommand;
    public final ImageView imgVoice;
    public final EditText edtAccount;
    public final EditText edtCommand;
    public final EditText edtItem;
    public final TextView txtBtnSave;

    /**
     * The argument order matters: most arguments are EditTexts, so swapping two compiles and
     * silently binds the wrong view; ActivityAddCommandBindingImpl passes them in this order.
     */
    protected ActivityAddCommandBinding(View root, EditText edtActionName, EditText edtVoiceCommand, ImageView imgVoice, EditText edtAccount, EditText edtCommand, EditText edtItem, TextView txtBtnSave) {
        // Ties the binding to the inflated root before the fields are set.
        super(root);
        this.edtActionName = edtActionName;
        this.edtVoiceCommand = edtVoiceCommand;
        this.imgVoice = imgVoice;
        this.edtAccount = edtAccount;
        this.edtCommand = edtCommand;
        this.edtItem = edtItem;
        this.txtBtnSave = txtBtnSave;
    }
}
