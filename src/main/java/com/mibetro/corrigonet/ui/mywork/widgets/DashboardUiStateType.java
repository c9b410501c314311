/*
 * Root of the stored dashboard state: a mutable list of WidgetData, written to JSON as a list
 * under the key "widgets". The three dependency passes (collecting ids, collecting objects and
 * refreshing from loaded objects) each run the superclass step first and then visit every widget
 * in list order. Lookup, settings update and removal all match widgets by their id, and the state
 * type id is the fixed string "Dashboard".
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.AbstractRootUiStateType;
import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.ui.state.UiStateDependencyId;
import com.mibetro.common.ui.state.UiStateParseException;

import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DashboardUiStateType extends AbstractRootUiStateType {

    /**
     * Replaced, not merged, by updateFromJsonImpl and setWidgets; it is held by reference, so
     * anyone keeping the list returned by getWidgets sees later in-place changes.
     */
    private List<WidgetData> _widgets;

    public DashboardUiStateType() {
        this._widgets = new ArrayList<>();
    }

    public DashboardUiStateType(List<WidgetData> widgets) {
        // Stored as given and later changed in place by removeIf, so the list passed in must be
        // modifiable.
        this._widgets = widgets;
    }

    @Override
    public void fillJsonImpl(JsonNodeWriter jsonNodeWriter) {
        jsonNodeWriter.putList("widgets", _widgets);
    }

    @Override
    public void updateFromJsonImpl(JsonNodeParser jsonNodeParser, int i) throws UiStateParseException {
        // The int argument is ignored, and the previous list is discarded rather than merged with
        // the parsed one.
        _widgets = jsonNodeParser.parseList("widgets", WidgetData.class);
    }

    @Override
    public void fillDependencyIds(List<UiStateDependencyId> list) {
        super.fillDependencyIds(list);
        // Each widget adds only what its settings need; widgets without settings add nothing.
        for (WidgetData widgetData : _widgets) {
            widgetData.fillDependencyIds(list);
        }
    }

    @Override
    public void fillDependencyObjects(List<OrmUiStateDependencyObject> list) {
        super.fillDependencyObjects(list);
        for (WidgetData widgetData : _widgets) {
            widgetData.fillDependencyObjects(list);
        }
    }

    @Override
    public void updateFromDependencyObjects(
            Map<UiStateDependencyId, OrmUiStateDependencyObject> objectsById) {
        super.updateFromDependencyObjects(objectsById);
        for (WidgetData widgetData : _widgets) {
            widgetData.updateFromDependencyObjects(objectsById);
        }
    }

    public void removeUnavailableWidgets(BaseContext context) {
        // Filters in place. For example, a list of LOGOUT, ALL_WORK, HISTORY in which only
        // ALL_WORK is unavailable becomes LOGOUT, HISTORY.
        _widgets.removeIf(it -> !it.getWidgetType().isAvailable(context));
    }

    public List<WidgetData> getWidgets() {
        return _widgets;
    }

    public void setWidgets(List<WidgetData> widgets) {
        this._widgets = widgets;
    }

    public WidgetData getWidget(String widgetId) {
        // Linear scan; if ids are duplicated, findAny may return any of the matches, and a missing
        // id yields null.
        return _widgets.stream()
                .filter(it -> it.getId().equals(widgetId))
                .findAny()
                .orElse(null);
    }

    public void updateWidget(String widgetId, WidgetSettings settings) {
        WidgetData widget = getWidget(widgetId);
        // A missing id is an error here, whereas removeWidget silently does nothing.
        if(widget == null) {
            throw new IllegalStateException("Widget not found: id = "+widgetId);
        }
        widget.setSettings(settings);
    }

    public void removeWidget(String widgetId) {
        // Removes every widget with this id, so all duplicates go; an unknown id changes nothing.
        _widgets.removeIf(it -> it.getId().equals(widgetId));
    }

    @Override
    public String getUiStateTypeId() {
        return "Dashboard";
    }
}
