/*
 * Holds a free-text search pattern together with the editor's cursor position inside it. Both
 * travel in parcels, but JSON stores only the text, so a restore from UI state keeps whatever
 * cursor position the holder already had.
 */
package com.mibetro.common.ui.datasources.filters.data;

import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.common.utils.tools.StringTools;

public class FilterBySearchPatternDataHolder extends FilterDataHolder {

    private String _value;
    /**
     * Starts at 0 and is only changed through the setters, clear or the parcel constructor.
     */
    private int _cursorPosition = 0;

    public FilterBySearchPatternDataHolder(ParcelReader parcelReader) {
        super(parcelReader);
        _value = parcelReader.readString();
        _cursorPosition = parcelReader.readInt();
    }

    public FilterBySearchPatternDataHolder(String initialValue) {
        _value = initialValue;
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeString(_value);
        parcelWriter.writeInt(_cursorPosition);
    }

    @Override
    public void fillJson(JsonNodeWriter jsonNodeWriter) {
        super.fillJson(jsonNodeWriter);
        jsonNodeWriter.put("value", _value);
    }

    @Override
    public void updateFromJson(JsonNodeParser jsonNodeParser) throws UiStateParseException {
        super.updateFromJson(jsonNodeParser);
        _value = jsonNodeParser.getString("value");
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String value) {
        // Puts the cursor after the last character, so "abc" gives position 3. A null value throws
        // here because length() is called on it.
        setValue(value, value.length());
    }

    public void setValue(String value, int cursorPosition) {
        _value = value;
        _cursorPosition = cursorPosition;
    }

    public int getCursorPosition() {
        return _cursorPosition;
    }

    public void setCursorPosition(int cursorPosition) {
        _cursorPosition = cursorPosition;
    }

    @Override
    public boolean isEmpty() {
        // Emptiness is judged on the text alone through StringTools.isEmpty; the cursor position
        // is ignored.
        return StringTools.isEmpty(_value);
    }

    @Override
    public void clear() {
        // Resets the cursor to the start along with the text.
        _value = null;
        _cursorPosition = 0;
    }
}
