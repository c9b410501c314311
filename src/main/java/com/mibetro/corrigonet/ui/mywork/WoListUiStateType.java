/*
 * Mutable UI state of a work-order list: the view mode and the chosen fields per mode, written to
 * and read from JSON. Tile fields are held as an unordered set and re-sorted by tile order on each
 * read, while list fields keep the order they were given.
 */
package com.mibetro.corrigonet.ui.mywork;

import com.mibetro.common.jcservice.AbstractRootUiStateType;
import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.ui.state.UiStateParseException;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class WoListUiStateType extends AbstractRootUiStateType {

    private WoListViewMode _viewMode;
    private Set<WoListField> _tileFields;
    private List<WoListField> _listFields;

    public WoListViewMode getViewMode() {
        return _viewMode;
    }

    public void setViewMode(WoListViewMode viewMode) {
        _viewMode = viewMode;
    }

    public abstract WoListType getListType();

    public List<WoListField> getTileFields() {
        // Builds a new sorted list each call; duplicates given to setTileFields were already
        // merged by the set.
        return _tileFields.stream().sorted(Comparator.comparingInt(f -> f.getOrder(WoListViewMode.TILE))).collect(Collectors.toList());
    }

    public void setTileFields(List<WoListField> tileFields) {
        _tileFields = new HashSet<>(tileFields);
    }

    public List<WoListField> getListFields() {
        return _listFields;
    }

    public void setListFields(List<WoListField> listFields) {
        // Stored as given, with no copy, so its order is what getListFields and the JSON return.
        _listFields = listFields;
    }

    public List<WoListField> getCurrentViewModeFields() {
        switch (this.getViewMode()) {
            case TILE:
                return this.getTileFields();
            case LIST:
                return this.getListFields();
            default:
                throw new AssertionError();
        }
    }

    @Override
    public void fillJsonImpl(JsonNodeWriter nodeWriter) {
        nodeWriter.putObjectId("viewStyle", _viewMode);
        nodeWriter.putObjectIdsAsSet("tileFields", _tileFields);
        nodeWriter.putObjectIdsAsList("listFields", _listFields);
    }

    @Override
    public void updateFromJsonImpl(JsonNodeParser nodeParser, int version) throws UiStateParseException {
        _viewMode = nodeParser.getObjectByStringId("viewStyle", WoListViewMode::fromUiStateId);
        WoListType listType = this.getListType();
        // Each id is checked against this state's list type, so an unknown or unavailable field
        // fails the whole parse with UiStateParseException.
        _tileFields = nodeParser.parseStringIdSetAsObjectSet("tileFields", (uiStateId) -> WoListField.fromUiStateId((String) uiStateId, listType));
        _listFields = nodeParser.parseStringIdListAsObjectList("listFields", (uiStateId) -> WoListField.fromUiStateId((String) uiStateId, listType));
    }
}
