/*
 * Controls an icon held in a wrapper view, plus a separate view that receives clicks. The icon's
 * drawable and its end margin are always set as a pair from resources. Visibility switches the
 * wrapper between VISIBLE and INVISIBLE and is reported to an optional callback.
 * setOnClickListenerAndArrow links the click listener, the selectable background and the chevron's
 * visibility so that they change together.
 */
package com.mibetro.common.ui.controls.layout.helper;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.MarginLayoutParamsCompat;

import com.mibetro.common.ui.controls.layout.callback.IconVisibilityUpdateCallback;
import com.mibetro.common.utils.tools.UITools;
import com.mibetro.enterprise.R;

public class LayoutWithIconHelper extends WrappedViewLayoutHelper {
    /**
     * Visibility is switched on this wrapper, not on the ImageView, so anything else inside the
     * wrapper hides with it.
     */
    private final View _iconWrapperView;
    /**
     * Receives the listener and the ripple background. It can be a larger view than the icon
     * itself.
     */
    private final View _clickHandlerView;
    private final ImageView _iconView;
    private final IconVisibilityUpdateCallback _visibilityUpdateCallback;

    public LayoutWithIconHelper(@NonNull View clickHandlerView,
                                @NonNull View iconWrapperView,
                                @NonNull ImageView iconView,
                                @Nullable IconVisibilityUpdateCallback visibilityUpdateCallback) {
        super(iconWrapperView);
        _clickHandlerView = clickHandlerView;
        _iconWrapperView = iconWrapperView;
        _iconView = iconView;
        _visibilityUpdateCallback = visibilityUpdateCallback;
    }

    public void setIconVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the icon's width reserved, so neighbouring views do not
        // shift when it hides.
        _iconWrapperView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        if (_visibilityUpdateCallback != null) {
            _visibilityUpdateCallback.onIconVisibilityUpdate(visible);
        }
    }

    public void setChevronIconDrawable(boolean visible) {
        // Always the single chevron.
        setChevronIconDrawable(false, visible);
    }

    public void setChevronIconDrawable(boolean showDoubleChevron, boolean visible) {
        // The drawable and its end margin dimension are picked as a matching pair. true gives the
        // double chevron with its padding extra, and false gives the single one with its own. The
        // drawable is set even when visible is false, and only visibility hides it.
        setIconDrawable(showDoubleChevron
                        ? R.drawable.svg_ic_action_doublechevron_right
                        : R.drawable.svg_ic_action_chevron_right,
                showDoubleChevron
                        ? R.dimen.svg_ic_action_doublechevron_right_end_padding_extra
                        : R.dimen.svg_ic_action_chevron_right_end_padding_extra);
        setIconVisible(visible);
    }

    public void setCheckIconDrawable(boolean visible) {
        // The check drawable is set with its own margin dimension. Only the argument decides
        // whether it shows.
        setIconDrawable(R.drawable.svg_ic_action_check,
                        R.dimen.svg_ic_action_check_end_padding_extra);
        setIconVisible(visible);
    }

    public void setIconDrawable(@DrawableRes int iconDrawableResId,
                                @DimenRes int iconDrawableMarginEndResId) {
        // An id of 0 clears the image. The margin dimension is still applied.
        if (iconDrawableResId == 0) {
            setIconDrawable(null, iconDrawableMarginEndResId);
        } else {
            setIconDrawable(ContextCompat.getDrawable(getContext(), iconDrawableResId),
                    iconDrawableMarginEndResId);
        }
    }

    public void setIconDrawable(Drawable iconDrawable, @DimenRes int iconDrawableMarginEndResId) {
        _iconView.setImageDrawable(iconDrawable);

        // A dimension id of 0 gives a margin of 0. Otherwise the dimension is read as a pixel
        // offset.
        int iconDrawableMarginEnd = iconDrawableMarginEndResId == 0
                ? 0
                : getContext().getResources()
                .getDimensionPixelOffset(iconDrawableMarginEndResId);
        ViewGroup.LayoutParams lp;
        // The icon's layout params must be MarginLayoutParams, or this cast throws
        // ClassCastException. The params are changed in place, so setLayoutParams is needed to
        // make the new margin take effect.
        MarginLayoutParamsCompat.setMarginEnd(
                (ViewGroup.MarginLayoutParams) (lp = _iconView.getLayoutParams()),
                iconDrawableMarginEnd);
        _iconView.setLayoutParams(lp);
    }

    public void setOnClickListenerAndArrow(View.OnClickListener listener) {
        _clickHandlerView.setOnClickListener(listener);
        // A null listener removes both the listener and the background and leaves the chevron
        // INVISIBLE. A non-null one adds the selectable background and a visible chevron. Either
        // way the icon is reset to the single chevron, replacing any custom drawable.
        _clickHandlerView.setBackground(listener == null
                ? null
                : UITools.fetchSelectableItemBackground(getContext()));
        setChevronIconDrawable(listener != null);
    }

    public void setRotation(float rotation) {
        // Only the ImageView rotates, not the wrapper. For example, 90 turns the right chevron to
        // point down.
        _iconView.setRotation(rotation);
    }
}
