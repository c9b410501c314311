/*
 * Defines the two widget layouts, tile and list. Each has a numeric id, a string UI-state id, a
 * title resource id and an icon drawable, and can be restored from either stored key.
 */
package com.mibetro.corrigonet.ui.mywork.widgets.mywork;

import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.enterprise.R;

public enum ViewStyle implements UiStateIdentifiable {

    TILE(1, "Tile", 2131820765, R.drawable.svg_ic_action_tile),
    LIST(2, "List", 2131820737, R.drawable.svg_ic_action_list);

    private final int _id;
    private final String _uiStateId;
    private final int _titleResId;
    private final int _iconResId;

    private ViewStyle(int id, String uiStateId, int titleResId, int iconResId) {
        this._id = id;
        this._uiStateId = uiStateId;
        this._titleResId = titleResId;
        this._iconResId = iconResId;
    }

    /**
     * Uses a case-sensitive scan: "Tile" maps to TILE, while "tile" or any other text throws
     * UiStateParseException. A null argument throws NullPointerException.
     */
    public static ViewStyle fromUiStateId(String uiStateId) throws UiStateParseException {
        for (ViewStyle viewStyle : ViewStyle.values()) {
            if (uiStateId.equals(viewStyle._uiStateId))
                return viewStyle;
        }
        throw new UiStateParseException("Unknown view style: " + uiStateId);
    }

    /**
     * Only 1 and 2 resolve; any other id throws IllegalArgumentException.
     */
    public static ViewStyle fromInt(int id) {
        for (ViewStyle viewStyle : ViewStyle.values()) {
            if (viewStyle.getId() == id)
                return viewStyle;
        }
        throw new IllegalArgumentException("Unknown view style ID: " + id);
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
