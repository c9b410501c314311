/*
 * Declares a layout holding a checkbox: checked state, paired add and remove methods for change
 * listeners, and visibility, clickable, focusable, enabled and tag setters. It also extends the
 * checkbox visibility callback.
 */
package com.mibetro.common.ui.controls.layout;

import android.widget.CompoundButton;

import com.mibetro.common.ui.controls.layout.callback.CheckboxVisibilityUpdateCallback;

public interface LayoutWithCheckbox extends CheckboxVisibilityUpdateCallback {
    void setChecked(boolean checked);
    boolean isChecked();
    void addOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener);
    void removeOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener);
    void setCheckboxVisible(boolean visible);
    void setCheckboxClickable(boolean value);
    void setCheckboxFocusable(boolean value);
    void setCheckboxEnabled(boolean value);
    void setCheckboxTag(Object value);
}
