/*
 * Parcelable flags for a time card day group header: whether the group holds allowances and
 * whether adding to it is enabled.
 */
package com.mibetro.corrigonet.ui.timecard;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class TimeCardDayHeaderData implements MibetroParcelable {
    private final boolean _isAllowance;
    private final boolean _isAddEnabled;

    public TimeCardDayHeaderData(boolean isAllowance, boolean isAddEnabled) {
        _isAllowance = isAllowance;
        _isAddEnabled = isAddEnabled;
    }

    /**
     * Reads the two booleans in the same order writeToParcel writes them; swapping either side
     * would exchange the flags.
     */
    private TimeCardDayHeaderData(ParcelReader reader) {
        _isAllowance = reader.readBool();
        _isAddEnabled = reader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeBool(_isAllowance);
        writer.writeBool(_isAddEnabled);
    }

    public boolean isAllowance() {
        return _isAllowance;
    }

    public boolean isAddEnabled() {
        return _isAddEnabled;
    }
}
