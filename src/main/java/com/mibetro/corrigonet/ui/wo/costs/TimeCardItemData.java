/*
 * Carries two immutable flags: whether a linked time card item exists and whether that item is
 * synced. It is parcelable; the reader constructor reads the two booleans in the order
 * writeToParcel writes them, so swapping either side would silently swap the flags.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class TimeCardItemData implements MibetroParcelable {
    private final boolean _hasLinkedTimeCardItem;
    private final boolean _isTimeCardItemSynced;

    public TimeCardItemData(boolean hasLinkedTimeCardItem, boolean isTimeCardItemSynced) {
        _hasLinkedTimeCardItem = hasLinkedTimeCardItem;
        _isTimeCardItemSynced = isTimeCardItemSynced;
    }

    private TimeCardItemData(ParcelReader reader) {
        _hasLinkedTimeCardItem = reader.readBool();
        _isTimeCardItemSynced = reader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter dest) {
        dest.writeBool(_hasLinkedTimeCardItem);
        dest.writeBool(_isTimeCardItemSynced);
    }

    public boolean hasLinkedTimeCardItem() {
        return _hasLinkedTimeCardItem;
    }

    public boolean isTimeCardItemSynced() {
        return _isTimeCardItemSynced;
    }
}
