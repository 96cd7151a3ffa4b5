/*
 * Callbacks from RulerValuePicker: the settled value, values during scrolling, and layout changes.
 */
package com.hb.econnectlite.ruler;

public interface RulerValuePickerListener {

    void onValueChange(int selectedValue);

    void onIntermediateValueChange(int selectedValue);

    void onLayoutChange();
}
