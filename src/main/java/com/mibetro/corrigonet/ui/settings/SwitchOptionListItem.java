/*
 * Options row that shows a switch. It has no action: the listener reacts to toggles, and the
 * checked flag gives the switch's starting state.
 */
package com.mibetro.corrigonet.ui.settings;

import android.widget.CompoundButton;

import com.mibetro.common.localization.LS;

public class SwitchOptionListItem extends OptionsListItem {
    private final CompoundButton.OnCheckedChangeListener _changeListener;
    private final boolean _checked;


    public SwitchOptionListItem(LS title, CompoundButton.OnCheckedChangeListener changeListener, boolean checked) {
        // A null action is passed, so code that handles SWITCH rows must use the listener and not
        // getAction.
        super(OptionsListItemType.SWITCH, title, null);
        _changeListener = changeListener;
        _checked = checked;
    }

    public CompoundButton.OnCheckedChangeListener getChangeListener() {
        return _changeListener;
    }

    public boolean isChecked() {
        return _checked;
    }
}
