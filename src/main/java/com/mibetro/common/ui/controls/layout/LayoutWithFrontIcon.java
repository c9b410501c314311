/*
 * Sets a leading icon by resource id; the parameter is a boxed Integer, so null can be passed.
 */
package com.mibetro.common.ui.controls.layout;

public interface LayoutWithFrontIcon {
    void setFrontIcon(Integer resourceId);
}
