/*
 * Lists the positive-action kinds, each pairing a localized title with an icon resource. The
 * date-time editor uses the title for its submit button and both title and icon for its save menu
 * item.
 */
package com.mibetro.common.ui.activities.edit;

import com.mibetro.common.localization.LS;
import com.mibetro.enterprise.R;

/**
 * The constant chosen in a config sets both the button text and the menu icon at once.
 */
public enum PositiveButtonKind {
    Update(LS.fromResId(R.string.update), R.drawable.ic_done),
    Save(LS.fromResId(R.string.save), R.drawable.svg_ic_action_save),
    OK(LS.fromResId(R.string.ok), R.drawable.ic_done),
    Continue(LS.fromResId(R.string.cont), R.drawable.ic_menu_next_arrow);

    private final LS _title;
    private final int _iconResourceId;

    PositiveButtonKind(LS title, int iconResourceId) {
        _title = title;
        _iconResourceId = iconResourceId;
    }

    public LS getTitle() {
        return _title;
    }

    public int getIconResourceId() {
        return _iconResourceId;
    }
}
