/*
 * Declares a layout that can show or hide a warning.
 */
package com.mibetro.common.ui.controls.layout;

public interface LayoutWithWarning {
    void setWarningVisible(boolean isVisible);
}
