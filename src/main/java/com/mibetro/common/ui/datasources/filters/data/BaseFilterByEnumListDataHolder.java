/*
 * Holds a multi-select filter value as a list of wrapped enum constants and maps it to and from
 * parcels and UI-state JSON. JSON stores the selection under "value" as a set of UI state ids, or
 * as JSON null when nothing is selected. Subclasses turn ids back into constants through
 * getValueByUiStateId.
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
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFilterByEnumListDataHolder<EnumT extends Enum<EnumT> & Displayable & UiStateIdentifiable> extends FilterDataHolder {

    /**
     * The constructors and JSON reading never set this to null; an empty list means no selection.
     */
    private List<EnumWrapper<EnumT>> _list;

    public BaseFilterByEnumListDataHolder(ParcelReader parcelReader) {
        super(parcelReader);
        _list = parcelReader.readTypedList();
    }

    public BaseFilterByEnumListDataHolder() {
        _list = new ArrayList<EnumWrapper<EnumT>>();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeTypedList(_list);
    }

    @Override
    public void fillJson(JsonNodeWriter jsonNodeWriter) {
        super.fillJson(jsonNodeWriter);
        // An empty selection is written as JSON null, and updateFromJson reads that back as a
        // fresh empty list.
        if (_list.isEmpty()) {
            jsonNodeWriter.put("value", NullNode.getInstance());
        } else {
            jsonNodeWriter.putObjectIdsAsSet("value", EnumWrapper.unwrapList(_list));
        }
    }

    @Override
    public void updateFromJson(JsonNodeParser jsonNodeParser) throws UiStateParseException {
        super.updateFromJson(jsonNodeParser);
        final JsonNodeParser childParser = jsonNodeParser.getChildNodeParser("value");
        if (childParser.isNullNode()) {
            _list = new ArrayList<EnumWrapper<EnumT>>();
        } else {
            // Each id goes through getWrappedValueByUiStateId, so an id the subclass cannot map
            // surfaces as its UiStateParseException.
            _list = jsonNodeParser.parseStringIdListAsObjectList("value", this::getWrappedValueByUiStateId);
        }
    }

    private EnumWrapper<EnumT> getWrappedValueByUiStateId(String uiStateId) throws UiStateParseException {
        return EnumWrapper.wrap(getValueByUiStateId(uiStateId));
    }

    public abstract EnumT getValueByUiStateId(String uiStateId) throws UiStateParseException;

    public List<EnumWrapper<EnumT>> getList() {
        return _list;
    }

    /**
     * Stores the caller's list itself rather than a copy, so a later clear() empties that same
     * list.
     */
    public void setList(List<EnumWrapper<EnumT>> list) {
        _list = list;
    }

    public void setUnwrappedList(List<EnumT> list) {
        _list = EnumWrapper.wrapList(list);
    }

    @Override
    public boolean isEmpty() {
        return _list.isEmpty();
    }

    @Override
    public void clear() {
        _list.clear();
    }
}
