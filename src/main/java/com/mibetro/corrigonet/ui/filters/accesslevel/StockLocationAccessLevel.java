/*
 * Lists the two stock location access levels. Each constant carries a title resource, the boolean
 * sent by the online filter, and a fixed id for ui state. Static helpers turn a boolean back into
 * a display name and a ui state id back into a constant.
 */
package com.mibetro.corrigonet.ui.filters.accesslevel;

import com.mibetro.common.Displayable;
import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.enterprise.R;

public enum StockLocationAccessLevel implements Displayable, UiStateIdentifiable {

    FULL_ACCESS(R.string.FullAccess, true, "FullAccess"),
    READ_ONLY(R.string.ReadOnly, false, "ReadOnly");

    private final int _titleResId;
    private final String _uiStateId;
    /**
     * This is true only for FULL_ACCESS, and it is the value the "al" filter sends.
     */
    private final boolean _accessLevel;

    StockLocationAccessLevel(int titleResId, boolean accessLevel, String uiStateId) {
        _titleResId = titleResId;
        _accessLevel = accessLevel;
        _uiStateId = uiStateId;
    }

    public LS getDisplayableName() {
        return LS.fromResId(_titleResId);
    }

    /**
     * This reverses the flag: true gives the full-access title and false gives the read-only
     * title.
     */
    public static LS getDisplayableName(boolean accessLevel) {
        if (accessLevel) {
            return FULL_ACCESS.getDisplayableName();
        }

        return READ_ONLY.getDisplayableName();


    }

    @Override
    public String getUiStateId() {
        return _uiStateId;
    }

    /**
     * The search is linear and needs an exact, case-sensitive match against each constant's id. A
     * null id throws NullPointerException when equals is called, and an unmatched id throws
     * UiStateParseException.
     */
    public static StockLocationAccessLevel fromUiStateId(String uiStateId) throws UiStateParseException {
        for (StockLocationAccessLevel accessLevel : values()) {
            if (uiStateId.equals(accessLevel._uiStateId)) {
                return accessLevel;
            }
        }
        throw new UiStateParseException("Unknown stock location access level: " + uiStateId);
    }

    public boolean getAccessLevel() {
        return _accessLevel;
    }
}
