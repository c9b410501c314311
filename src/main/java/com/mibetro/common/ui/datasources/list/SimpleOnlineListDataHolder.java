/*
 * Concrete form of the online list holder for parcelable records; each constructor passes straight
 * to the matching base constructor, building an empty holder, one from another holder, or one read
 * from a parcel.
 */
package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;

public class SimpleOnlineListDataHolder<T extends MibetroParcelable> extends BaseOnlineListDataHolder<T> {

    public SimpleOnlineListDataHolder() {
        super();
    }

    public SimpleOnlineListDataHolder(BaseOnlineListDataHolder<T> dataHolder) {
        super(dataHolder);
    }

    public SimpleOnlineListDataHolder(ParcelReader reader) {
        super(reader);
    }
}
