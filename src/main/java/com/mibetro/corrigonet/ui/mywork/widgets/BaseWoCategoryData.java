/*
 * Wraps a single WoCategory and parcels it as a Serializable; caption and importance queries go
 * straight to that category.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public abstract class BaseWoCategoryData<WoCategoryT extends WoCategory> implements MibetroParcelable {
    private final WoCategoryT _category;

    public BaseWoCategoryData(WoCategoryT category) {
        _category = category;
    }

    public BaseWoCategoryData(ParcelReader parcelReader) {
        // Read back as a Serializable to mirror writeToParcel; both sides must use the same kind
        // of call for the category, or the parcel stream misaligns.
        _category = parcelReader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeSerializable(_category);
    }

    public LS getCaption() {
        return _category.getCaption();
    }

    public final WoCategoryT getCategory() {
        return _category;
    }

    public boolean isImportant(BaseContext baseContext) {
        return _category.isImportant(baseContext);
    }
}
