/*
 * Controls one ImageButton. Its visibility switches between VISIBLE and GONE, and the required
 * callback is told about every change. The image and the click listener are always set together.
 */
package com.mibetro.common.ui.controls.layout.helper;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.mibetro.common.ui.controls.layout.callback.ImageButtonVisibilityUpdateCallback;

public class LayoutWithImageButtonHelper extends SingleViewLayoutHelper {

    private final ImageButton _button;
    private final ImageButtonVisibilityUpdateCallback _visibilityUpdateCallback;

    public LayoutWithImageButtonHelper(@NonNull ImageButton button,
                                       @NonNull ImageButtonVisibilityUpdateCallback visibilityUpdateCallback) {
        super(button);
        _button = button;
        _visibilityUpdateCallback = visibilityUpdateCallback;
    }

    public void setVisible(boolean visible) {
        _button.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The callback runs on every call, whether or not the visibility changed.
        _visibilityUpdateCallback.onImageButtonVisibilityUpdate(visible);
    }

    public void setOnClickListener(@DrawableRes int d, View.OnClickListener listener) {
        // An id of 0 clears the image, but the listener is still attached.
        setOnClickListener(d == 0 ? null : ContextCompat.getDrawable(getContext(), d),
                listener);
    }

    public void setOnClickListener(Drawable d, View.OnClickListener listener) {
        // The image and the listener are both replaced on every call, so keeping one unchanged
        // means passing its current value again.
        _button.setImageDrawable(d);
        _button.setOnClickListener(listener);
    }
}
