/*
 * Pairs a time card item with the labor code looked up for it as one parcelable row value; list
 * rows use the code's name for display and for sorting allowances.
 */
package com.mibetro.corrigonet.ui.timecard;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.staticdata.LaborCode;
import com.mibetro.corrigonet.timecard.TimeCardItem;

public class TimeCardDayItemData implements MibetroParcelable {
    private final TimeCardItem _item;
    private final LaborCode _laborCode;

    public TimeCardDayItemData(TimeCardItem item, LaborCode laborCode) {
        _item = item;
        _laborCode = laborCode;
    }

    /**
     * Reads the item first and the labor code second, matching the order in writeToParcel; any
     * change to one side must be mirrored on the other.
     */
    public TimeCardDayItemData(ParcelReader reader) {
        _item = reader.readMibetroParcelable();
        _laborCode = reader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeMibetroParcelable(_item);
        writer.writeMibetroParcelable(_laborCode);
    }

    public TimeCardItem getItem() {
        return _item;
    }

    public LaborCode getLaborCode() {
        return _laborCode;
    }
}
