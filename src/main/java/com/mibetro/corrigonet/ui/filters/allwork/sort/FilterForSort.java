/*
 * Carries a sort field and a direction as a message filter. It can be written to and read from a
 * parcel, and it adds both values to an XML request as two attributes.
 */
package com.mibetro.corrigonet.ui.filters.allwork.sort;

import androidx.annotation.NonNull;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.sorting.OnlineSortBy;
import com.mibetro.common.sorting.SortDirection;

public class FilterForSort implements MessageFilter {
    private final OnlineSortBy _sortBy;
    private final SortDirection _sortDirection;

    public FilterForSort(@NonNull OnlineSortBy sortBy, @NonNull SortDirection sortDirection) {
        _sortBy = sortBy;
        _sortDirection = sortDirection;
    }

    /**
     * Reads the two values in the order writeToParcel writes them, field first. Changing the order
     * on one side alone would cast the wrong object here.
     */
    public FilterForSort(ParcelReader parcelReader) {
        _sortBy = (OnlineSortBy) parcelReader.readSerializable();
        _sortDirection = (SortDirection) parcelReader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeSerializable(_sortBy);
        parcelWriter.writeSerializable(_sortDirection);
    }

    @Override
    public void toXml(@NonNull BaseContext baseContext, @NonNull XmlRequest xmlRequest) {
        // The request gets the field's XML value under "sof" and the direction's under "sod".
        xmlRequest.attribute("sof", _sortBy.getXmlAttrValue());
        xmlRequest.attribute("sod", _sortDirection.getXmlAttrValue());
    }
}
