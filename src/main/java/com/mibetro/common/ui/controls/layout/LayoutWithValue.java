/*
 * Declares a layout with a value field: text and a static part from several kinds of source,
 * visibility, a required flag, gravity, text appearance and truncation. It extends the value
 * visibility callback.
 */
package com.mibetro.common.ui.controls.layout;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.controls.layout.callback.ValueVisibilityUpdateCallback;

public interface LayoutWithValue extends ValueVisibilityUpdateCallback{
    void setValue(CharSequence value);

    void setValue(String value);
    void setValue(int resourceId);

    void setValueStaticPart(CharSequence value);
    void setValueStaticPart(String value);

    void setValueStaticPart(LS value);
    void setValue(LS value);
    void setValueVisible(boolean isVisible);
    void setRequired(boolean value);



    //Layout methods
    void setValueGravity(int gravity);

    //Value style methods

    void setValueTextAppearance(int resourceId);
    void setValueTruncate(boolean shouldTruncate);
    void setValueTruncate(int truncate);
}
