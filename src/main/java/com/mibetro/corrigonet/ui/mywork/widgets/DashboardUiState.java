/*
 * Loads, edits and saves the stored dashboard layout, a DashboardUiStateType that holds the
 * ordered list of WidgetData. Reads go through getUiState, which parses the stored root and then
 * drops widgets whose type is unavailable in the given context. Each mutating method reads that
 * filtered root, changes it and writes the whole root back with saveUiState. The empty state has
 * no widgets, while the default state holds one default widget per available type from
 * WidgetFactory.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.ui.state.AbstractUiState;

import java.util.List;
import java.util.stream.Collectors;

public class DashboardUiState extends AbstractUiState<DashboardUiStateType> {

    @Override
    public DashboardUiStateType getUiState(BaseContext baseContext, boolean forceReload) {
        // Because the save methods below start from this filtered root, a later save also drops
        // unavailable widgets from what is stored.
        DashboardUiStateType root = parseUiStateRootType(baseContext, forceReload);
        root.removeUnavailableWidgets(baseContext);
        return root;
    }

    @Override
    public DashboardUiStateType createEmptyState() {
        return new DashboardUiStateType();
    }

    @Override
    public DashboardUiStateType createDefaultState(BaseContext context) {
        return new DashboardUiStateType(WidgetFactory.createDefaultWidgetDataList(context));
    }

    public List<String> getExistingAllWorkWidgetIds(BaseContext context) {
        // Reads with forceReload set to true, and no availability filter is applied here; the
        // result is an empty list when no ALL_WORK widget is stored.
        DashboardUiStateType rootState = parseUiStateRootType(context, true);

        return rootState.getWidgets().stream()
                .filter(widgetData -> WidgetType.ALL_WORK == widgetData.getWidgetType())
                .map(WidgetData::getId)
                .collect(Collectors.toList());
    }

    public void saveWidgets(BaseContext context, List<AbstractWidget<?, ?>> widgets) {
        // The root is loaded so that the same object is saved, but its widget list is replaced
        // wholesale; the stored order becomes the order of the given widgets.
        DashboardUiStateType rootState = getUiState(context, false);

        List<WidgetData> widgetDataList = widgets
                .stream()
                .map(WidgetData::new)
                .collect(Collectors.toList());

        rootState.setWidgets(widgetDataList);

        saveUiState(context, rootState, false);
    }

    public void saveWidgetSettings(BaseContext context, AbstractWidget<?, ?> widget) {
        DashboardUiStateType rootState = getUiState(context, false);

        // Throws IllegalStateException if the id is not in the filtered list, for example when the
        // widget's type has become unavailable; nothing is saved in that case.
        rootState.updateWidget(widget.getWidgetId(), widget.getSettings());

        saveUiState(context, rootState, false);
    }

    public void removeWidget(BaseContext context, AbstractWidget<?, ?> widget) {
        DashboardUiStateType rootState = getUiState(context, false);

        // Removing an id that is not present leaves the list unchanged, and the state is still
        // saved.
        rootState.removeWidget(widget.getWidgetId());

        saveUiState(context, rootState, false);
    }
}
