/*
 * Shows a leading ImageView with a given icon, or hides it when no icon is given.
 */
package com.mibetro.common.ui.controls.layout.helper;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LayoutWithFrontIconHelper extends SingleViewLayoutHelper {
    private final ImageView _frontView;

    public LayoutWithFrontIconHelper(@NonNull ImageView frontView) {
        super(frontView);
        _frontView = frontView;
    }

    public void setFrontIcon(@DrawableRes @Nullable Integer drawableResId) {
        // Null hides the view with GONE and leaves the previous image set. Any non-null value, 0
        // included, takes the visible branch and is unboxed for setImageResource.
        if (drawableResId == null) {
            _frontView.setVisibility(View.GONE);
        } else {
            _frontView.setVisibility(View.VISIBLE);
            _frontView.setImageResource(drawableResId);
        }
    }
}
