/*
 * Declares what a UI state object must do: write itself to JSON and read itself back, list the
 * dependency ids and dependency objects it refers to, and restore those dependencies from a map
 * keyed by id.
 */
package com.mibetro.common.jcservice;

import com.mibetro.common.ui.state.UiStateDependencyId;
import com.mibetro.common.ui.state.UiStateParseException;

import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject;

import java.util.List;
import java.util.Map;

public interface UiStateType {
    public void fillJson(JsonNodeWriter node);
    public void updateFromJson(JsonNodeParser node) throws UiStateParseException;
    public void fillDependencyIds(List<UiStateDependencyId> ids);
    public void fillDependencyObjects(List<OrmUiStateDependencyObject> objects);
    public void updateFromDependencyObjects(Map<UiStateDependencyId, OrmUiStateDependencyObject> objectsMap);
}
