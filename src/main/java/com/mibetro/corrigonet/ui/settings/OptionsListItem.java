/*
 * Describes one row of the options list: its row kind, its title and description, and the action
 * run when the row is chosen. The row kind decides which recycler view type renders the row,
 * through OptionsListItemType.
 */
package com.mibetro.corrigonet.ui.settings;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;

public class OptionsListItem implements MibetroParcelable {
    private OptionsListItemType _itemType;
    private LS _title;
    private LS _description;
    private DelegatedUIAction<MibetroUiContext> _action;

    public OptionsListItem(OptionsListItemType itemType, LS title, LS description, DelegatedUIAction<MibetroUiContext> action) {
        _itemType = itemType;
        _title = title;
        _description = description;
        _action = action;
    }

    /**
     * Uses LS.EMPTY_STRING for the description, so getDescription returns that value rather than
     * null for rows built with this constructor.
     */
    public OptionsListItem(OptionsListItemType itemType, LS title, DelegatedUIAction<MibetroUiContext> action) {
        _itemType = itemType;
        _title = title;
        _description = LS.EMPTY_STRING;
        _action = action;
    }

    private OptionsListItem(ParcelReader in) {

    }

    public LS getTitle() {
        return _title;
    }

    public LS getDescription() {
        return _description;
    }

    public DelegatedUIAction<MibetroUiContext> getAction() {
        return _action;
    }

    public OptionsListItemType getItemType() {
        return _itemType;
    }

    @Override
    public void writeToParcel(ParcelWriter out) {

    }
}
