/*
 * Holds the state of the online work-order status filter: the current OnlineWoStatus, the value
 * that counts as empty, and a dirty flag. Emptiness is decided by comparing the selection with the
 * empty item, and clear resets the selection to it. The parcel constructor must read fields in the
 * exact order writeToParcel writes them: superclass state, empty item, selection, then the dirty
 * flag.
 */
package com.mibetro.corrigonet.ui.filters.status;

import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.state.UiStateParseException;

public class FilterByOnlineWoStatusDataHolder extends FilterDataHolder {
    private OnlineWoStatus _currentSelection;
    // Status that means that filter has not selected value
    private OnlineWoStatus _emptyItem;
    private boolean _isDirty;

    /**
     * Starts with the selection equal to the empty item, so isEmpty is true and the dirty flag is
     * false until set.
     */
    public FilterByOnlineWoStatusDataHolder(OnlineWoStatus emptyItem) {
        _emptyItem = emptyItem;
        _currentSelection = emptyItem;
    }

    public FilterByOnlineWoStatusDataHolder(ParcelReader parcelReader) {
        super(parcelReader);
        _emptyItem = (OnlineWoStatus) parcelReader.readSerializable();
        _currentSelection = (OnlineWoStatus) parcelReader.readSerializable();
        _isDirty = parcelReader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeSerializable(_emptyItem);
        parcelWriter.writeSerializable(_currentSelection);
        parcelWriter.writeBool(_isDirty);
    }

    @Override
    public void fillJson(JsonNodeWriter jsonNodeWriter) {
        throw new RuntimeException("Json serialization not supported");
    }

    @Override
    public void updateFromJson(JsonNodeParser jsonNodeParser) throws UiStateParseException {
        throw new RuntimeException("Json serialization not supported");
    }

    @Override
    public boolean isEmpty() {
        // Enum constants are singletons, so == compares values. With ALL as the empty item,
        // selecting ACTIVE makes the filter non-empty.
        return _currentSelection == _emptyItem;
    }

    @Override
    public void clear() {
        // Leaves the dirty flag unchanged.
        _currentSelection = _emptyItem;
    }

    public OnlineWoStatus getCurrentSelection() {
        return _currentSelection;
    }

    public void setCurrentSelection(OnlineWoStatus currentSelection) {
        // Stores null without a check; UiFilterByOnlineWoStatus.setCurrentSelection sends null to
        // clear instead.
        _currentSelection = currentSelection;
    }

    public boolean isDirty() {
        return _isDirty;
    }

    public void setIsDirty(boolean isDirty) {
        _isDirty = isDirty;
    }
}
