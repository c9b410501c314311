/*
 * Declares a layout that can show or hide a drag handle and return its view.
 */
package com.mibetro.common.ui.controls.layout;

import android.view.View;

public interface LayoutWithDragHandle {
    void setDragHandleVisible(boolean visible);
    View getDragHandleView();
}
