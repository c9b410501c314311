/*
 * Pairs each up-button style with the drawable that ActionBarWrapperSupportX installs as the
 * home-as-up indicator.
 */
package com.mibetro.common.ui.actionbar;

import com.mibetro.enterprise.R;

public enum BackButtonStyle {
    CLOSE(R.drawable.svg_ic_action_close),
    BACK(R.drawable.svg_ic_action_chevron_left);

    private final int _drawableResId;

    BackButtonStyle(int drawableResId) {
        _drawableResId = drawableResId;
    }

    public int getDrawableResId() {
        return _drawableResId;
    }
}
