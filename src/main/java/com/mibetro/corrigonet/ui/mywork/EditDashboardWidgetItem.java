/*
 * Wraps a dashboard widget with a selected flag so it can sit in an editable list, forwarding
 * name, single-instance and order queries to the widget. wrapWidgets and unwrapWidgets convert
 * between plain widget lists and item lists in the same order. An item parcels as its widget
 * followed by the flag.
 */
package com.mibetro.corrigonet.ui.mywork;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.lists.EditableListItem;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.mywork.widgets.AbstractWidget;

import java.util.LinkedList;
import java.util.List;

public class EditDashboardWidgetItem implements MibetroParcelable, EditableListItem {
    /**
     * Changes through setSelected, while the wrapped widget is fixed at construction.
     */
    private boolean _selected;
    private final AbstractWidget<?, ?> _widget;

    public EditDashboardWidgetItem(AbstractWidget<?, ?> widget, boolean selected) {
        _widget = widget;
        _selected = selected;
    }

    public EditDashboardWidgetItem(final ParcelReader reader) {
        //noinspection unchecked
        _widget = (AbstractWidget)reader.readMibetroParcelable();
        _selected = reader.readBool();
    }

    /**
     * Every widget gets the same initial flag, so three widgets wrapped with selected true become
     * three selected items.
     */
    public static List<EditDashboardWidgetItem> wrapWidgets(List<AbstractWidget<?, ?>> widgets, final boolean selected) {
        final List<EditDashboardWidgetItem> result = new LinkedList<EditDashboardWidgetItem>();
        for(final AbstractWidget w : widgets) {
            result.add(new EditDashboardWidgetItem(w, selected));
        }
        return result;
    }

    public static List<AbstractWidget<?, ?>> unwrapWidgets(List<EditDashboardWidgetItem> widgetItems) {
        final List<AbstractWidget<?, ?>> result = new LinkedList<AbstractWidget<?, ?>>();
        for(EditDashboardWidgetItem w : widgetItems) {
            result.add(w.getWidget());
        }
        return result;
    }

    @Override
    public void writeToParcel(final ParcelWriter writer) {
        writer.writeMibetroParcelable(_widget);
        writer.writeBool(_selected);
    }

    public boolean isSelected() {
        return _selected;
    }

    @Override
    public void setSelected(boolean selected) {
        _selected = selected;
    }

    @Override
    public boolean isAlwaysSelected() {
        // No item is forced to stay selected.
        return false;
    }

    @Override
    public String getDisplayableName(BaseContext context) {
        return _widget.getDisplayableNameForEditScreen(context);
    }

    @Override
    public void setUniqueDisplayableName(final MibetroContext ctx, List<String> allUnknownSystemNames) {
        // Forwards the names to the widget; the item keeps no name of its own.
        _widget.setUniqueDisplayableName(ctx, allUnknownSystemNames);
    }

    @Override
    public boolean isSingleInstanceOnly() {
        return _widget.isSingleInstanceOnly();
    }

    @Override
    public int getOrder() {
        return _widget.getOrder();
    }


    public AbstractWidget<?, ?> getWidget() {
        return _widget;
    }
}
