/*
 * View modes of a work-order list, each with a numeric id, a persisted string id, and title and
 * icon resources.
 */
package com.mibetro.corrigonet.ui.mywork;

import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.enterprise.R;

import java.io.Serializable;

public enum WoListViewMode implements UiStateIdentifiable, Serializable {
    TILE(1, "Tile", 2131820765, R.drawable.svg_ic_action_tile),
    LIST(2, "List", 2131820737, R.drawable.svg_ic_action_list);

    private final int _id;
    private final String _uiStateId;
    private final int _titleResId;
    private final int _iconResId;

    WoListViewMode(int id, String uiStateId, int titleResId, int iconResId) {
        _id = id;
        _uiStateId = uiStateId;
        _titleResId = titleResId;
        _iconResId = iconResId;
    }

    /**
     * Throws IllegalArgumentException for an unknown id, unlike fromUiStateId, which throws the
     * checked UiStateParseException used by state parsing.
     */
    public static WoListViewMode fromId(int id) {
        for (WoListViewMode item : WoListViewMode.values()) {
            if (item.getId() == id) {
                return item;
            }
        }
        throw new IllegalArgumentException("Unknown WoListViewMode value id: " + id);
    }

    /**
     * Exact, case-sensitive match: "Tile" gives TILE while "tile" throws; WoListUiStateType uses
     * this for the stored viewStyle value.
     */
    public static WoListViewMode fromUiStateId(String uiStateId) throws UiStateParseException {
        for (WoListViewMode woListViewMode : WoListViewMode.values()) {
            if (uiStateId.equals(woListViewMode._uiStateId)) {
                return woListViewMode;
            }
        }
        throw new UiStateParseException("Unknown WoListViewMode value uiStateId: " + uiStateId);
    }

    public int getId() {
        return _id;
    }

    @Override
    public String getUiStateId() {
        return _uiStateId;
    }

    public int getTitleResId() {
        return _titleResId;
    }

    public int getIconResId() {
        return _iconResId;
    }
}
