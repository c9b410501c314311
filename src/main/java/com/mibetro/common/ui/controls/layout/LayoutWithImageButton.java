/*
 * Declares a layout with an image button. Its icon is always supplied together with the click
 * listener, as a resource id or a Drawable, and visibility is set on its own. It extends the image
 * button visibility callback.
 */
package com.mibetro.common.ui.controls.layout;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.mibetro.common.ui.controls.layout.callback.ImageButtonVisibilityUpdateCallback;

public interface LayoutWithImageButton extends ImageButtonVisibilityUpdateCallback {
    void setButtonVisible(boolean visible);

    void setButtonOnClickListener(int iconResId, View.OnClickListener onClickListener);

    void setButtonOnClickListener(Drawable iconDrawable, View.OnClickListener onClickListener);
}
