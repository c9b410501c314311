/*
 * Declares a layout with a helper text line: text from four kinds of source, its text appearance
 * and its visibility. It extends the helper text visibility callback.
 */
package com.mibetro.common.ui.controls.layout;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.controls.layout.callback.HelperTextVisibilityUpdateCallback;

public interface LayoutWithHelperText  extends HelperTextVisibilityUpdateCallback{
    void setHelperText(String value);
    void setHelperText(int resourceId);
    void setHelperText(CharSequence value);
    void setHelperText(LS helperText);
    void setHelperTextTextAppearance(int resourceId);
    void setHelperTextVisible(boolean isVisible);
}
