/*
 * Pairs category data with a count for one displayed tile or row. Caption and category come from
 * the data, while importance also requires a nonzero count. The parcel holds the data first and
 * the count second.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public abstract class BaseWoCategoryItem<WoCategoryT extends WoCategory, CategoryDataT extends BaseWoCategoryData<WoCategoryT>> implements MibetroParcelable {
    private final CategoryDataT _categoryData;
    private final long _count;

    public BaseWoCategoryItem(CategoryDataT categoryData, long count) {
        _categoryData = categoryData;
        _count = count;
    }

    public BaseWoCategoryItem(ParcelReader parcelReader) {
        _categoryData = parcelReader.readMibetroParcelable();
        _count = parcelReader.readLong();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeMibetroParcelable(_categoryData);
        parcelWriter.writeLong(_count);
    }

    public CategoryDataT getCategoryData() {
        return _categoryData;
    }

    public WoCategoryT getCategory() {
        return _categoryData.getCategory();
    }

    public long getCount() {
        return _count;
    }

    public LS getCaption() {
        return _categoryData.getCaption();
    }

    /**
     * A zero count is never important, and && short-circuits, so the category's own rule is not
     * consulted then. A count of 5 for a category that reports itself important makes the item
     * important.
     */
    public boolean isImportant(BaseContext baseContext) {
        return getCount() != 0 && getCategoryData().isImportant(baseContext);
    }
}
