/*
 * Holds one loaded page of online work orders plus three values from a server response: the total
 * count, whether filters are applied and whether the main filters are empty. The copy and parcel
 * constructors carry all three together with the base state.
 */
package com.mibetro.corrigonet.ui.allwork;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataHolder;
import com.mibetro.corrigonet.wo.OnlineWorkOrder;

public class AllWorkDataHolder extends BaseOnlineListDataHolder<OnlineWorkOrder> {
    private int _count;
    private boolean _hasFilters;
    private boolean _areMainFiltersEmpty;

    public AllWorkDataHolder() {
    }

    public AllWorkDataHolder(AllWorkDataHolder other) {
        super(other);
        _count = other._count;
        _hasFilters = other._hasFilters;
        _areMainFiltersEmpty = other._areMainFiltersEmpty;
    }

    /**
     * Reads in the same order that writeToParcel writes: the base state, the count, then the two
     * flags. Changing one side without the other corrupts restored state.
     */
    public AllWorkDataHolder(ParcelReader reader) {
        super(reader);
        _count = reader.readInt();
        _hasFilters = reader.readBool();
        _areMainFiltersEmpty = reader.readBool();
    }

    /**
     * The three extra fields are written after the base state so that the parcel constructor reads
     * them back in that order.
     */
    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeInt(_count);
        writer.writeBool(_hasFilters);
        writer.writeBool(_areMainFiltersEmpty);
    }

    public int getCount() {
        return _count;
    }

    public void setCount(int count) {
        _count = count;
    }

    public boolean hasFilters() {
        return _hasFilters;
    }

    public void setHasFilters(boolean hasFilters) {
        _hasFilters = hasFilters;
    }

    public boolean areMainFiltersEmpty() {
        return _areMainFiltersEmpty;
    }

    public void setAreMainFiltersEmpty(boolean areMainFiltersEmpty) {
        _areMainFiltersEmpty = areMainFiltersEmpty;
    }
}
