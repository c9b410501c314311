/*
 * Lists the kinds of date range a user can pick, each tied to the string id stored in JSON UI
 * state; CUSTOM is the only one.
 */
package com.mibetro.corrigonet.ui.filters.allwork.date;

import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.ui.state.UiStateParseException;

/**
 * Date range type
 */
public enum DateRangeType implements UiStateIdentifiable {
    CUSTOM("Custom");

    private final String _uiStateId;

    DateRangeType(String jsonName) {
        _uiStateId = jsonName;
    }

    @Override
    public String getUiStateId() {
        return _uiStateId;
    }

    public static DateRangeType fromUiStateId(String id) throws UiStateParseException {
        // Searches all constants in turn, and an id that matches none raises
        // UiStateParseException.
        for (DateRangeType orderType : values()) {
            if (id.equals(orderType._uiStateId)) {
                return orderType;
            }
        }
        throw new UiStateParseException("Unknown date range type: " + id);
    }
}
