/*
 * Adds an optional callback to the shared text-view helper that reports the field's visibility.
 */
package com.mibetro.common.ui.controls.layout.helper;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibetro.common.ui.controls.TrimmedTextView;
import com.mibetro.common.ui.controls.layout.callback.HelperTextVisibilityUpdateCallback;

public class LayoutWithHelperTextHelper extends AbstractTextViewLayoutHelper {
    private final HelperTextVisibilityUpdateCallback _visibilityUpdateCallback;

    public LayoutWithHelperTextHelper(@NonNull LinearLayout wrapperLayout,
                                      @NonNull TrimmedTextView textView) {
        // The short form passes a null callback, so only the wrapper's visibility changes.
        this(wrapperLayout, textView, null);
    }

    public LayoutWithHelperTextHelper(@NonNull LinearLayout wrapperLayout,
                                      @NonNull TrimmedTextView textView,
                                      @Nullable HelperTextVisibilityUpdateCallback visibilityUpdateCallback) {
        super(wrapperLayout, textView);
        _visibilityUpdateCallback = visibilityUpdateCallback;
    }

    /**
     * The base calls this after each content-driven or forced recomputation. The callback is
     * notified whenever one is present.
     */
    @Override
    public void onUpdateVisibility(boolean visible) {
        super.onUpdateVisibility(visible);
        if (_visibilityUpdateCallback != null) {
            _visibilityUpdateCallback.onHelperTextVisibilityUpdate(visible);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // super.setVisible already runs onUpdateVisibility, which notifies the callback. This
        // block then notifies it again, so one setVisible call reaches the callback twice with the
        // same value.
        super.setVisible(visible);
        if (_visibilityUpdateCallback != null) {
            _visibilityUpdateCallback.onHelperTextVisibilityUpdate(visible);
        }
    }
}
