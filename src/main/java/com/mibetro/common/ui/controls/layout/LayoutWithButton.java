/*
 * Declares a layout with one action button: visibility, button text from four kinds of source, and
 * a click listener. It extends the button visibility callback, which
 * VerticalLabelValueButtonLayout implements by forwarding to its strategy.
 */
package com.mibetro.common.ui.controls.layout;

import android.view.View;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.controls.layout.callback.ButtonVisibilityUpdateCallback;

public interface LayoutWithButton extends ButtonVisibilityUpdateCallback {
    void setButtonVisible(boolean visible);
    void setButtonText(CharSequence text);
    void setButtonText(String text);
    void setButtonText(int resourceId);
    void setButtonText(LS text);
    void setButtonOnClickListener(View.OnClickListener onClickListener);
}
