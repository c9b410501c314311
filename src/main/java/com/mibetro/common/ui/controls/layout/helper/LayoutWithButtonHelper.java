/*
 * Drives one Button. Its visibility switches between VISIBLE and GONE, and the required callback
 * is told about every change. Text overloads all funnel into one CharSequence setter, and the
 * click listener is passed straight through.
 */
package com.mibetro.common.ui.controls.layout.helper;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.controls.layout.callback.ButtonVisibilityUpdateCallback;
import com.mibetro.common.utils.tools.StringTools;

public class LayoutWithButtonHelper extends SingleViewLayoutHelper {

    private final Button _button;
    private final ButtonVisibilityUpdateCallback _visibilityUpdateCallback;

    public LayoutWithButtonHelper(@NonNull Button button,
                                  @NonNull ButtonVisibilityUpdateCallback visibilityUpdateCallback) {
        super(button);
        _button = button;
        _visibilityUpdateCallback = visibilityUpdateCallback;
    }

    public void setVisible(boolean visible) {
        _button.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The callback is called on every call, even when the visibility does not change.
        _visibilityUpdateCallback.onButtonVisibilityUpdate(visible);
    }

    public void setText(CharSequence text) {
        // All the text overloads end here, and the value goes through StringTools.stringOrEmpty
        // before it reaches the button.
        _button.setText(StringTools.stringOrEmpty(text));
    }

    public void setText(String text) {
        setText((CharSequence) text);
    }

    public void setText(@StringRes int s) {
        // The resource id is wrapped as LS, then resolved with the helper's context in the LS
        // overload.
        setText(LS.fromResId(s));
    }

    public void setText(LS text) {
        setText(text.toString(getContext()));
    }

    public void setOnClickListener(View.OnClickListener listener) {
        _button.setOnClickListener(listener);
    }
}
