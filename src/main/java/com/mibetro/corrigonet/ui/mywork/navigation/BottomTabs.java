/*
 * Static registry holding one shared instance of each tab, keyed by BottomTabId, and producing tab
 * lists filtered from it. Callers get the same instances every time, so per-tab state such as
 * AlertsTab's count is shared among them.
 */
package com.mibetro.corrigonet.ui.mywork.navigation;

import com.mibetro.common.core.BaseContext;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class BottomTabs {

    private static final Map<BottomTabId, BottomTab> ITEMS = new LinkedHashMap<BottomTabId, BottomTab>() {{
        // Insertion order defines the order of the available and default tabs.
        put(BottomTabId.DASHBOARD, new DashboardTab());
        put(BottomTabId.MY_WORK_ORDERS, new MyWorkTab());
        put(BottomTabId.ALL_WORK_ORDERS, new AllWorkTab());
        put(BottomTabId.ALERTS, new AlertsTab());
        put(BottomTabId.TIME_CARD, new TimeCardTab());
        put(BottomTabId.FIND, new FindTab());
        put(BottomTabId.MATERIALS, new MaterialsTab());
        put(BottomTabId.MY_DAY, new MyDayTab());
        put(BottomTabId.PROPOSALS, new ProposalsTab());
        put(BottomTabId.OPTIONS, new OptionsTab());
        put(BottomTabId.MORE, new MoreTab());
    }};

    /**
     * Throws IllegalArgumentException for an unknown int, through BottomTabId.fromInt.
     */
    public static BottomTab getTabById(int menuItemId) {
        final BottomTabId id = BottomTabId.fromInt(menuItemId);
        return getTab(id);
    }

    /**
     * Every enum constant is registered, so any non-null id yields a tab.
     */
    public static BottomTab getTab(BottomTabId id) {
        return ITEMS.get(id);
    }

    /**
     * Keeps map order, and drops MORE and any tab whose isAvailable returns false for the context.
     */
    public static List<BottomTab> getAvailableTabs(BaseContext ctx) {
        return ITEMS.values().stream().filter(it -> BottomTabId.MORE.getId() != it.getId() && it.isAvailable(ctx)).collect(Collectors.toList());
    }

    /**
     * Same order and MORE exclusion as getAvailableTabs, without checking availability.
     */
    public static List<BottomTab> getDefaultTabs() {
        return ITEMS.values().stream().filter(it -> BottomTabId.MORE.getId() != it.getId()).collect(Collectors.toList());
    }
}
