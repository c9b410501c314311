/*
 * Declares a layout with a label. Text comes from a CharSequence, String, resource id or LS value,
 * and a static part has three overloads of its own. A required flag sits beside style setters for
 * appearance, start and end drawables, drawable padding and truncation given as a boolean or an
 * int.
 */
package com.mibetro.common.ui.controls.layout;

import android.graphics.drawable.Drawable;

import com.mibetro.common.localization.LS;

public interface LayoutWithLabel {
    void setLabel(CharSequence value);
    void setLabel(String value);
    void setLabel(int resourceId);
    void setLabel(LS value);
    void setLabelStaticPart(CharSequence value);
    void setLabelStaticPart(String labelStaticPart);
    void setLabelStaticPart(LS value);
    void setRequired(boolean value);

    //Label style methods
    void setLabelTextAppearance(int resourceId);
    void setLabelStartDrawable(int drawableResourceId);
    void setLabelStartDrawable(Drawable startDrawable);
    void setLabelEndDrawable(int drawableResourceId);
    void setLabelEndDrawable(Drawable endDrawable);
    void setLabelDrawablePadding(int padding);
    void setLabelTruncate(boolean shouldTruncate);
    void setLabelTruncate(int truncate);
}
