/*
 * Declares a layout with an icon: visibility, drawable plus tint colour resource, chevron and
 * check variants, a click listener and rotation. It extends the icon visibility callback;
 * LabelIconLayout and VerticalLabelHelperTextIconLayoutText implement it.
 */
package com.mibetro.common.ui.controls.layout;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.mibetro.common.ui.controls.layout.callback.IconVisibilityUpdateCallback;

public interface LayoutWithIcon extends IconVisibilityUpdateCallback {

    void setIconVisible(boolean isVisible);

    void setIconDrawable(int resId, int tintColorResId);

    void setIconDrawable(Drawable iconDrawable, int tintColorResId);

    void setChevronIconDrawable(boolean isVerticalDirection);

    void setChevronIconDrawable(boolean isVerticalDirection, boolean isActive);

    void setCheckIconDrawable(boolean isActive);

    void setOnClickListenerAndArrow(View.OnClickListener onClickListener);

    void setIconRotation(float rotation);
}
