/*
 * Adds an optional callback to the shared text-view helper that reports the value field's
 * visibility.
 */
package com.mibetro.common.ui.controls.layout.helper;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibetro.common.ui.controls.TrimmedTextView;
import com.mibetro.common.ui.controls.layout.callback.ValueVisibilityUpdateCallback;

public class LayoutWithValueHelper extends AbstractTextViewLayoutHelper {
    private final ValueVisibilityUpdateCallback _valueVisibilityUpdateCallback;

    public LayoutWithValueHelper(@NonNull LinearLayout wrapperLayout,
                                 @NonNull TrimmedTextView valueTextView,
                                 @Nullable ValueVisibilityUpdateCallback valueVisibilityUpdateCallback) {
        super(wrapperLayout, valueTextView);
        _valueVisibilityUpdateCallback = valueVisibilityUpdateCallback;
    }

    @Override
    public void onUpdateVisibility(boolean visible) {
        // The base calls this after each recomputation, whether it came from the content or from
        // setVisible.
        super.onUpdateVisibility(visible);

        if (_valueVisibilityUpdateCallback != null) {
            _valueVisibilityUpdateCallback.onValueVisibilityUpdate(visible);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // super.setVisible already runs onUpdateVisibility, which notifies the callback. This
        // block notifies it again, so one setVisible call reaches the callback twice.
        super.setVisible(visible);

        if (_valueVisibilityUpdateCallback != null) {
            _valueVisibilityUpdateCallback.onValueVisibilityUpdate(visible);
        }
    }
}
