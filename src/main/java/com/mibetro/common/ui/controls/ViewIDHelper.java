package com.mibetro.common.ui.controls;

import android.view.View;
import android.view.ViewGroup;

/**
 * For compound controls that inflate a fixed layout into themselves: once the control holds its
 * child views, their layout ids are cleared, so several instances on one screen neither clash on
 * lookups nor on saved view state (the control saves its own state).
 */
public final class ViewIDHelper {
    private ViewIDHelper() {
    }

    /**
     * Clears the ids of every view below root; root keeps its own id.
     */
    public static void resetViewIds(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            child.setId(View.NO_ID);
            if (child instanceof ViewGroup) {
                resetViewIds((ViewGroup) child);
            }
        }
    }
}
