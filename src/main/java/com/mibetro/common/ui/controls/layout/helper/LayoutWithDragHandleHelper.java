/*
 * Holds an ImageView used as a drag handle. It sets the handle's image, switches it between
 * VISIBLE and GONE, and returns the view so callers can attach drag handling to it.
 */
package com.mibetro.common.ui.controls.layout.helper;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

public class LayoutWithDragHandleHelper extends SingleViewLayoutHelper {
    private final ImageView _dragHandleView;

    public LayoutWithDragHandleHelper(@NonNull ImageView dragHandleImageView) {
        super(dragHandleImageView);
        _dragHandleView = dragHandleImageView;
    }

    /**
     * Returns the same ImageView typed as View, so callers see only View methods.
     */
    public View getDragHandleView() {
        return _dragHandleView;
    }

    public void setDragHandleDrawable(@DrawableRes int d) {
        _dragHandleView.setImageResource(d);
    }

    public void setDragHandleVisible(boolean visible) {
        _dragHandleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
