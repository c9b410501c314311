/*
 * Builds widget data and live widget objects for the dashboard. The default layout takes every
 * WidgetType in ascending getOrder, keeps those available in the context, and gives each a fresh
 * random UUID id with default settings; one overload also drops the given types. createWidget maps
 * stored WidgetData to the concrete widget class for its type, and createWidgets does the same for
 * a whole list while keeping its order.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import com.mibetro.common.core.BaseContext;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkCategory;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkSettings;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkWidget;
import com.mibetro.corrigonet.ui.mywork.widgets.history.HistoryWidget;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.ColorScheme;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.MyWorkSettings;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.MyWorkWidget;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.ViewStyle;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class WidgetFactory {

    /**
     * Excluded types are removed after the defaults are built. For example, if the available types
     * in order were CLOCK_IN, MY_WORK, LOGOUT and LOGOUT were excluded, the result would be
     * CLOCK_IN then MY_WORK.
     */
    public static List<WidgetData> createDefaultWidgetDataList(BaseContext context, List<WidgetType> excludedWidgetTypes) {
        return createDefaultWidgetDataList(context).stream()
                .filter(it-> !excludedWidgetTypes.contains(it.getWidgetType()))
                .collect(Collectors.toList());
    }

    public static List<WidgetData> createDefaultWidgetDataList(BaseContext context) {
        // The sort comes before the filter, so the result follows getOrder rather than declaration
        // order; ties keep declaration order because sorting an ordered stream is stable.
        return Arrays.stream(WidgetType.values())
                .sorted(Comparator.comparingInt(WidgetType::getOrder))
                .filter(it-> it.isAvailable(context))
                .map(it-> createDefaultWidgetData(context, it))
                .collect(Collectors.toList());
    }

    public static WidgetData createDefaultWidgetData(BaseContext context, WidgetType type) {

        // A new random id is made on each call, so repeated default builds give different ids.
        String id = UUID.randomUUID().toString();
        if(WidgetType.MY_WORK == type) {
            // MY_WORK starts as a tile with SCHEME_1 and the summary categories available in this
            // context.
            return new WidgetData(id, type, new MyWorkSettings(ViewStyle.TILE, ColorScheme.SCHEME_1, SummaryCategory.getAvailableCategories(context)));
        } else if (WidgetType.ALL_WORK == type) {
            // ALL_WORK starts as a tile with SCHEME_5, every category from
            // AllWorkCategory.getAvailableCategories, and its boolean setting set to true.
            return new WidgetData(id, type, new AllWorkSettings(ViewStyle.TILE, ColorScheme.SCHEME_5, AllWorkCategory.getAvailableCategories(), true));
        } else {
            // Other types carry no settings, which WidgetData treats as nothing to serialize or
            // resolve.
            return new WidgetData(id, type, null);
        }
    }

    public static List<AbstractWidget<?,?>> createWidgets(List<WidgetData> widgetDataList) {
        // The order is kept, and a single unsupported type fails the whole list with
        // IllegalArgumentException.
        return widgetDataList
                .stream()
                .map(WidgetFactory::createWidget)
                .collect(Collectors.toList());
    }

    public static AbstractWidget<?, ?> createWidget(WidgetData widgetData) {
        // Each type maps to one widget class. A new WidgetType value needs its own branch here, or
        // it falls through to the exception, as a null type also does.
        WidgetType type = widgetData.getWidgetType();
        if (WidgetType.CLOCK_IN == type) {
            return new ClockInWidget(widgetData);
        } else  if (WidgetType.CREATE_WO == type) {
            return new CreateWoWidget(widgetData);
        } else  if (WidgetType.FIND_WO == type) {
            return new FindWoWidget(widgetData);
        } else  if (WidgetType.MY_WORK == type) {
            return new MyWorkWidget(widgetData);
        } else  if (WidgetType.SCAN_TAG == type) {
            return new ScanTagWidget(widgetData);
        } else  if (WidgetType.FIND_ASSET == type) {
            return new FindAssetWidget(widgetData);
        } else  if (WidgetType.FIND_CUSTOMER == type) {
            return new FindCustomerWidget(widgetData);
        } else  if (WidgetType.LOGOUT == type) {
            return new LogoutWidget(widgetData);
        } else  if (WidgetType.ALL_WORK == type) {
            return new AllWorkWidget(widgetData);
        } else  if (WidgetType.HISTORY == type) {
            return new HistoryWidget(widgetData);
        } else {
            throw new IllegalArgumentException("Unexpected widget type: "+type);
        }
    }
}
