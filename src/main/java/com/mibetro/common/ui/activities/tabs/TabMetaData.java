package com.mibetro.common.ui.activities.tabs;

import com.mibetro.common.Displayable;

/**
 * Metadata for a tab of the tab host.
 */
public interface TabMetaData<TabTagEnumT extends Enum<TabTagEnumT>> extends Displayable {
    /**
     * Tags should be unique. The host maps tabs by tag, so a duplicate replaces the earlier entry.
     */
    TabTagEnumT getTag();    // Tag used for creating and selecting the tab

    TabHelper getTabHelper();  // Raw type: the activity type is only known to each TabHelper
}
