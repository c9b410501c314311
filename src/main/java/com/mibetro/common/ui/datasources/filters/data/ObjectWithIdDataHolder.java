/*
 * Holds one selected object, or none, for a filter and forwards serialization and dependency
 * bookkeeping to it. A null selection is the empty state. isEmpty, clear and every forwarding
 * method key off it, so dependency ids and objects are only collected from, or refreshed into, an
 * actual selection. Subclasses supply createEmptyObjectWithId, which gives updateFromJson a blank
 * object to fill.
 */
package com.mibetro.common.ui.datasources.filters.data;

import com.mibetro.common.Displayable;
import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.jcservice.UiStateType;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.state.UiStateDependencyId;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.common.utils.ObjectWithId;
import com.fasterxml.jackson.databind.node.NullNode;

import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject;

import java.util.List;
import java.util.Map;

public abstract class ObjectWithIdDataHolder<T extends ObjectWithId & MibetroParcelable & Displayable & UiStateType> extends FilterDataHolder {

    /**
     * Null means nothing is selected.
     */
    private T _currentSelection;
    public abstract T createEmptyObjectWithId();

    public ObjectWithIdDataHolder() {
        _currentSelection = null;
    }
    public ObjectWithIdDataHolder(ParcelReader parcelReader) {
        super(parcelReader);
        _currentSelection = (T) parcelReader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeMibetroParcelable(_currentSelection);
    }

    @Override
    public void fillJson(JsonNodeWriter jsonNodeWriter) {
        super.fillJson(jsonNodeWriter);
        // When empty, JSON null is written under "value". Otherwise the selection writes its own
        // fields into this same writer rather than into a nested node.
        if (isEmpty()) {
            jsonNodeWriter.put("value", NullNode.getInstance());
        } else {
            _currentSelection.fillJson(jsonNodeWriter);
        }
    }

    @Override
    public void updateFromJson(JsonNodeParser jsonNodeParser) throws UiStateParseException {
        super.updateFromJson(jsonNodeParser);
        final JsonNodeParser childParser = jsonNodeParser.getChildNodeParser("value");
        // Only the "value" child decides between no selection and a selection. The new blank
        // object then reads from the whole parser, the same node fillJson let it write into.
        if (childParser.isNullNode()) {
            _currentSelection = null;
        } else {
            _currentSelection = createEmptyObjectWithId();
            _currentSelection.updateFromJson(jsonNodeParser);
        }
    }

    @Override
    public void fillDependencyIds(List<UiStateDependencyId> resultIds) {
        // The base ids are added first and the selection's ids after them, so resultIds keeps that
        // order.
        super.fillDependencyIds(resultIds);
        if (!isEmpty()) {
            _currentSelection.fillDependencyIds(resultIds);
        }
    }

    @Override
    public void fillDependencyObjects(List<OrmUiStateDependencyObject> ormObjects) {
        super.fillDependencyObjects(ormObjects);
        if (!isEmpty()) {
            _currentSelection.fillDependencyObjects(ormObjects);
        }
    }

    @Override
    public void updateFromDependencyObjects(Map<UiStateDependencyId, OrmUiStateDependencyObject> dependencyObjectsMap) {
        super.updateFromDependencyObjects(dependencyObjectsMap);
        if (!isEmpty()) {
            _currentSelection.updateFromDependencyObjects(dependencyObjectsMap);
        }
    }

    @Override
    public boolean isEmpty() {
        return _currentSelection == null;
    }

    @Override
    public final void clear() {
        _currentSelection = null;
    }

    public final T getCurrentSelection() {
        return _currentSelection;
    }

    public void setCurrentSelection(final T currentSelection) {
        _currentSelection = currentSelection;
    }
}
