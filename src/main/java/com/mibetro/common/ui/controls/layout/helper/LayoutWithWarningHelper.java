/*
 * Switches one warning view between VISIBLE and INVISIBLE. A hidden warning keeps its space, so
 * the content around it does not move.
 */
package com.mibetro.common.ui.controls.layout.helper;

import android.view.View;

import androidx.annotation.NonNull;

public class LayoutWithWarningHelper extends SingleViewLayoutHelper {
    private final View _warningView;

    public LayoutWithWarningHelper(@NonNull View warningView) {
        super(warningView);
        _warningView = warningView;
    }

    public void setVisible(boolean visible) {
        _warningView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
