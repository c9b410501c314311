/*
 * Exposes a project CheckBox through its checked state, add and remove of change listeners, a tag,
 * and the enabled, focusable and clickable flags. Visibility switches between VISIBLE and GONE and
 * is reported to an optional callback.
 */
package com.mibetro.common.ui.controls.layout.helper;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibetro.common.ui.controls.CheckBox;
import com.mibetro.common.ui.controls.layout.callback.CheckboxVisibilityUpdateCallback;

public class LayoutWithCheckboxHelper extends SingleViewLayoutHelper {

    private final CheckBox _checkBoxView;
    private final CheckboxVisibilityUpdateCallback _visibilityUpdateCallback;

    /**
     * The callback may be null. Visibility changes then affect only the view.
     */
    public LayoutWithCheckboxHelper(@NonNull CheckBox checkBoxView,
                                    @Nullable CheckboxVisibilityUpdateCallback callback) {
        super(checkBoxView);
        _checkBoxView = checkBoxView;
        _visibilityUpdateCallback = callback;
    }

    public boolean isChecked() {
        return _checkBoxView.isChecked();
    }

    public void setChecked(boolean checked) {
        _checkBoxView.setChecked(checked);
    }

    public void addOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Listeners are added and removed in pairs rather than replaced. Removing needs the same
        // listener instance that was added.
        _checkBoxView.addOnCheckedChangeListener(listener);
    }

    public void removeOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        _checkBoxView.removeOnCheckedChangeListener(listener);
    }

    public void setCheckboxTag(Object tag) {
        // The tag is set on the checkbox view itself, not on any surrounding layout.
        _checkBoxView.setTag(tag);
    }

    public void setCheckboxVisible(boolean visible) {
        // GONE frees the checkbox's space. The callback, when present, runs on every call whether
        // or not the state changed.
        _checkBoxView.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (_visibilityUpdateCallback != null) {
            _visibilityUpdateCallback.onCheckboxVisibilityUpdate(visible);
        }
    }

    public void setCheckboxEnabled(boolean enabled) {
        _checkBoxView.setEnabled(enabled);
    }

    public void setCheckboxFocusable(boolean focusable) {
        // Focusable and clickable are set on their own here. Neither call changes the enabled flag
        // set above.
        _checkBoxView.setFocusable(focusable);
    }

    public void setCheckboxClickable(boolean clickable) {
        _checkBoxView.setClickable(clickable);
    }
}
