/*
 * Holds a single-choice enum filter value next to the initial value it was created with, which
 * serves as the cleared state. In JSON the choice is stored as the constant's UI state id, and the
 * literal "All" stands for a wrapper around null. Both the value and the initial value travel in
 * parcels, so a restored holder still clears back to the construction value.
 */
package com.mibetro.common.ui.datasources.filters.data;

import com.mibetro.common.Displayable;
import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.filters.EnumWrapper;
import com.mibetro.common.ui.state.UiStateParseException;

public abstract class FilterByEnumDataHolder<EnumT extends Enum<EnumT> & Displayable & UiStateIdentifiable> extends FilterDataHolder {

    private EnumWrapper<EnumT> _value;
    /**
     * Reference state used by isEmpty and clear; final, so clearing always returns to the value
     * given at construction or read from the parcel.
     */
    private final EnumWrapper<EnumT> _initialValue;

    public FilterByEnumDataHolder(ParcelReader parcelReader) {
        super(parcelReader);
        _value = (EnumWrapper<EnumT>) parcelReader.readMibetroParcelable();
        _initialValue = (EnumWrapper<EnumT>) parcelReader.readMibetroParcelable();
    }

    public FilterByEnumDataHolder(EnumT initialValue) {
        _initialValue = EnumWrapper.wrap(initialValue);
        _value = _initialValue;
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeMibetroParcelable(_value);
        parcelWriter.writeMibetroParcelable(_initialValue);
    }

    @Override
    public void fillJson(JsonNodeWriter jsonNodeWriter) {
        super.fillJson(jsonNodeWriter);
        // A null wrapped value is written as "All", and updateFromJson maps "All" back to a
        // wrapper around null.
        jsonNodeWriter.put("value", _value.getWrappedValue() == null ? "All" : _value.getWrappedValue().getUiStateId());
    }

    @Override
    public void updateFromJson(JsonNodeParser jsonNodeParser) throws UiStateParseException {
        super.updateFromJson(jsonNodeParser);
        _value = EnumWrapper.wrap("All".equals(jsonNodeParser.getString("value")) ? null : getValueByUiStateId(jsonNodeParser.getString("value")));
    }

    public abstract EnumT getValueByUiStateId(String uiStateId) throws UiStateParseException;

    public EnumWrapper<EnumT> getValue() {
        return _value;
    }

    public void setValue(EnumWrapper<EnumT> value) {
        _value = value;
    }

    public EnumT getWrappedValue() {
        return _value.getWrappedValue();
    }

    @Override
    public boolean isEmpty() {
        // Enum constants are singletons, so == compares choices. Example: initial null and current
        // null gives empty; setting the current value to any constant makes it not empty.
        return _value.getWrappedValue() == _initialValue.getWrappedValue();
    }

    @Override
    public void clear() {
        // Reuses the initial wrapper instance itself.
        _value = _initialValue;
    }
}
