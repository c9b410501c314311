/*
 * Chooses the logo and up button for the newer look. Only non-root screens get an up button, and
 * its icon comes from the activity's BackButtonStyle. A root that is not the home activity shows
 * the logo with extra spacing, while the home activity at task root shows neither.
 */
package com.mibetro.common.ui.actionbar;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.enterprise.R;

public class ActionBarWrapperSupportX<ActivityT extends AppCompatActivity & MibetroActivity>
        extends ActionBarWrapperSupport<ActivityT> {
    public ActionBarWrapperSupportX(ActivityT activity) {
        super(activity);
    }

    @Override
    public void updateActionBarSettingsImpl(boolean isRootTask, boolean isHomeActivity) {
        // Unlike the older variant, being the home activity never on its own makes the up button
        // visible.
        boolean isBackButtonVisible = !isRootTask;
        boolean isLogoVisible = isRootTask && !isHomeActivity;
        updateLogoAndBackButtonVisibility(isLogoVisible, isBackButtonVisible);
        if (isBackButtonVisible) {
            // The activity must implement MibetroUiContext, otherwise this cast fails at runtime;
            // the activity's style decides between close and back icons.
            BackButtonStyle backButtonStyle = ((MibetroUiContext) _activity).getBackButtonStyle();
            _actionBarOrNull.setHomeAsUpIndicator(backButtonStyle.getDrawableResId());
        }
        if (isLogoVisible) {
            Drawable drawable = ContextCompat.getDrawable(_activity, R.drawable.svg_logo);
            int logoPaddingEnd = _activity.getResources().getDimensionPixelOffset(R.dimen.logo_padding_end);
            // Pads only the right side of the logo, by the logo_padding_end dimension in pixels.
            Drawable insetDrawable = new InsetDrawable(drawable, 0, 0, logoPaddingEnd, 0);
            _actionBarOrNull.setLogo(insetDrawable);
        }
    }
}
