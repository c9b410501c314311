/*
 * Holds the tag, helper and name given to its constructor and returns each unchanged for the tab
 * host.
 */
package com.mibetro.common.ui.activities.tabs;

import com.mibetro.common.localization.LS;

/**
 * Tab meta data holding the values passed to the constructor.
 */
public class SimpleTabMetaData<TabTagEnumT extends Enum<TabTagEnumT>> implements TabMetaData<TabTagEnumT> {
    private final TabTagEnumT _tabTag;
    private final TabHelper _tabHelper;
    private final LS _displayableName;

    /**
     * All three values are stored as given, with no null checks.
     */
    public SimpleTabMetaData(final TabTagEnumT tag, final TabHelper tabHelper, final LS displayableName) {
        _tabTag = tag;
        _tabHelper = tabHelper;
        _displayableName = displayableName;
    }

    @Override
    public TabTagEnumT getTag() {
        return _tabTag;
    }

    @Override
    public TabHelper getTabHelper() {
        return _tabHelper;
    }

    @Override
    public LS getDisplayableName() {
        // BaseTabHostActivity passes this name to getString as the tab's text.
        return _displayableName;
    }
}
