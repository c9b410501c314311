/*
 * Holds the current price list type selection together with the value it resets to. The initial
 * value must be non-null and is stored by reference, and clear() restores that same object rather
 * than a copy. Only parcel serialization is supported, because both JSON methods always throw.
 */
package com.mibetro.corrigonet.ui.filters.pricelisttype;

import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.state.UiStateParseException;

public class FilterByPriceListTypeDataHolder extends FilterDataHolder {
    private final PriceListTypeInfo _initialValue;
    private PriceListTypeInfo _value;

    /**
     * Null is rejected because getValue() results are dereferenced without checks by the filter
     * generator and the UI filter.
     */
    public FilterByPriceListTypeDataHolder(PriceListTypeInfo initialValue) {
        if (initialValue == null) {
            throw new IllegalArgumentException("initialValue is null");
        }
        _initialValue = initialValue;
        _value = initialValue;
    }

    /**
     * Reads _value before _initialValue, matching writeToParcel, so the two must be kept in step.
     */
    public FilterByPriceListTypeDataHolder(ParcelReader parcelReader) {
        super(parcelReader);
        _value = parcelReader.readMibetroParcelable();
        _initialValue = parcelReader.readMibetroParcelable();
    }

    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeMibetroParcelable(_value);
        parcelWriter.writeMibetroParcelable(_initialValue);
    }

    public void fillJson(JsonNodeWriter jsonNodeWriter) {
        throw new RuntimeException("Json serialization not supported");
    }

    @Override
    public void updateFromJson(JsonNodeParser tradingPartnerNode) throws UiStateParseException {
        throw new RuntimeException("Json serialization not supported");
    }

    /**
     * A value is present from construction on, so the holder never reports itself empty.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {
        _value = _initialValue;
    }

    public PriceListTypeInfo getValue() {
        return _value;
    }

    /**
     * UiFilterByPriceListType passes in the item picked from the data filter's available values.
     */
    public void setValue(PriceListTypeInfo value) {
        _value = value;
    }
}
