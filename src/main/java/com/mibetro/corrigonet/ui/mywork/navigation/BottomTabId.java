/*
 * Fixed ids for every bottom-navigation tab, pairing a numeric id with a string used in saved UI
 * state; MORE has no string id.
 */
package com.mibetro.corrigonet.ui.mywork.navigation;

import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.ui.state.UiStateParseException;

public enum BottomTabId implements UiStateIdentifiable {

    DASHBOARD(1, "Dashboard"),
    MY_WORK_ORDERS(2, "MyWorkOrders"),
    ALL_WORK_ORDERS(3, "AllWorkOrders"),
    ALERTS(4, "Alerts"),
    TIME_CARD(5, "TimeCard"),
    FIND(6, "Find"),
    MATERIALS(7, "Materials"),
    MY_DAY(8, "MyDay"),
    PROPOSALS(9, "Proposals"),
    OPTIONS(10, "Options"),
    MORE(11, null),
    ;

    /**
     * Numeric id from 1 to 11, which BottomTabs.getTabById uses to look up a tab.
     */
    private final int _id;
    private final String _uiStateId;

    BottomTabId(int id, String uiStateId) {
        _id = id;
        _uiStateId = uiStateId;
    }

    /**
     * Linear search over values(); an int matching no constant, such as 0 or 12, throws
     * IllegalArgumentException.
     */
    public static BottomTabId fromInt(int value) {
        for (BottomTabId bottomTabId : values()) {
            if (bottomTabId.getId() == value) {
                return bottomTabId;
            }
        }
        throw new IllegalArgumentException("Unexpected bottom navigation item ID: " + value);
    }

    /**
     * Calls equals on the argument, so a null uiStateId throws NullPointerException. MORE's null
     * id never matches, so MORE cannot be parsed from UI state.
     */
    public static BottomTabId fromUiStateId(String uiStateId) throws UiStateParseException {
        for (BottomTabId bottomTabId : values()) {
            if (uiStateId.equals(bottomTabId._uiStateId)) {
                return bottomTabId;
            }
        }
        throw new UiStateParseException("Unknown tab type: " + uiStateId);
    }

    public int getId() {
        return _id;
    }

    @Override
    public String getUiStateId() {
        return _uiStateId;
    }
}
