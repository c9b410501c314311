/*
 * Chooses the logo and up button for the older look. The home activity always gets a menu icon in
 * the up slot, other non-root screens get a blue chevron, and other root screens get the logo.
 */
package com.mibetro.common.ui.actionbar;

import androidx.appcompat.app.AppCompatActivity;

import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.common.utils.tools.ImageTools;
import com.mibetro.enterprise.R;

public class ActionBarWrapperSupportPreX<ActivityT extends AppCompatActivity & MibetroActivity>
    extends ActionBarWrapperSupport<ActivityT> {
    public ActionBarWrapperSupportPreX(ActivityT activity) {
        super(activity);
    }

    @Override
    public void updateActionBarSettingsImpl(boolean isRootTask, boolean isHomeActivity) {
        // Example: the home activity at root gets back true and logo false, showing the menu icon.
        // A login root gets only the logo. Any other non-root screen gets the chevron.
        boolean isBackButtonVisible = !isRootTask || isHomeActivity;
        boolean isLogoVisible = isRootTask && !isHomeActivity;
        updateLogoAndBackButtonVisibility(isLogoVisible, isBackButtonVisible);
        if (isBackButtonVisible) {
            int iconId = isHomeActivity ? R.drawable.svg_ic_menu : R.drawable.svg_ic_action_chevron_left;
            _actionBarOrNull.setHomeAsUpIndicator(ImageTools.getTintedDrawable(_activity, iconId, R.color.activeBlue));
        }
        if (isLogoVisible) {
            _actionBarOrNull.setLogo(R.drawable.ic_logo);
        }
    }
}
