/*
 * Holds the selected tab tag as UI state, writing it after the base fields and reading it back in
 * that same order.
 */
package com.mibetro.common.ui.activities.tabs;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.BaseDataHolder;

public class BaseTabsDataHolder<TabTagEnumT extends Enum<TabTagEnumT>> extends BaseDataHolder {
    private TabTagEnumT _tab;

    public BaseTabsDataHolder(final TabTagEnumT tab) {
        _tab = tab;
    }

    public BaseTabsDataHolder(final ParcelReader reader) {
        super(reader);
        // The value is read as a serializable and cast to the enum type unchecked.
        _tab = (TabTagEnumT) reader.readSerializable();
    }

    @Override
    public void writeToParcel(final ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeSerializable(_tab);
    }

    public TabTagEnumT getTab() {
        return _tab;
    }

    public void setTab(final TabTagEnumT tab) {
        _tab = tab;
    }
}
