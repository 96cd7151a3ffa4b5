// Stands in for androidx.databinding.ViewDataBinding (the data binding runtime, which no registry
// here serves): the base of the binding classes, holding the root view of the bound layout.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
