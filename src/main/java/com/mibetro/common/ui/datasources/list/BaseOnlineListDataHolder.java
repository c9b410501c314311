/*
 * Extends the list holder with server paging state. It records whether the last response asked for
 * search, whether the server has more items, how many items all pages delivered, and whether the
 * last load ran offline. Records are parcelled as a typed list. The extra fields follow the base
 * fields in the order offline, lastNeedsSearch, hasMore, count, and the reading constructor uses
 * the same order.
 */
package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

import java.util.List;

public class BaseOnlineListDataHolder<T extends MibetroParcelable> extends BaseListDataHolder<T> implements OnlineListDataHolder<T> {
    /**
     * Do we have to execute server search
     */
    private boolean _lastNeedsSearch = false;
    /**
     * Are there more items on server
     */
    private boolean _hasMore = false;
    /**
     * How many items we loaded from all pages
     */
    private int _numberOfLoadedItems = 0;
    /**
     * Whether the last message could not be sent online
     */
    private boolean _isOffline;



    public BaseOnlineListDataHolder() {
        super();
    }


    public BaseOnlineListDataHolder(ParcelReader parcel) {
        super(parcel);
        _isOffline = parcel.readBool();
        _lastNeedsSearch = parcel.readBool();
        _hasMore = parcel.readBool();
        _numberOfLoadedItems = parcel.readInt();
    }

    /**
     * Copy constructor
     */
    public BaseOnlineListDataHolder(BaseOnlineListDataHolder<T> dataHolder) {
        super(dataHolder);
        // Only the loaded-items count is copied; the offline, lastNeedsSearch and hasMore flags
        // start at their defaults.
        _numberOfLoadedItems = dataHolder._numberOfLoadedItems;
    }

    @Override
    public void writeToParcel(ParcelWriter parcel) {
        super.writeToParcel(parcel);
        parcel.writeBool(_isOffline);
        parcel.writeBool(_lastNeedsSearch);
        parcel.writeBool(_hasMore);
        parcel.writeInt(_numberOfLoadedItems);
    }

    @Override
    public void writeRecordsToParcel(ParcelWriter parcel, List<T> records) {
        parcel.writeTypedList(records);
    }

    @Override
    public List<T> readRecordsFromParcel(ParcelReader parcel) {
        return parcel.readTypedList();
    }

    /**
     * @return true if the list was loaded while the server could not be reached
     */
    public boolean isOffline() {
        return _isOffline;
    }

    public void setIsOffline(boolean val) {
        _isOffline = val;
    }

    @Override
    public boolean isLastNeedsSearch() {
        return _lastNeedsSearch;
    }

    public void setLastNeedsSearch(boolean newValue) {
        _lastNeedsSearch = newValue;
    }

    @Override
    public boolean hasMoreItems() {
        return _hasMore;
    }

    public void setHasMore(boolean newValue) {
        _hasMore = newValue;
    }

    public int getNumberOfLoadedItems() {
        return _numberOfLoadedItems;
    }

    public void increaseNumberOfLoadedItems(int delta) {
        // Counts items as delivered, e.g. after pages of 50 and 30 it holds 80, which becomes the
        // next request's offset.
        _numberOfLoadedItems += delta;        
    }

    public void resetPaging() {
        // Used when a first page arrives, so the offsets start again from 0.
        _numberOfLoadedItems = 0;
    }
}
