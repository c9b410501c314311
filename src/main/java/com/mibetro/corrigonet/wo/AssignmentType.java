/*
 * Lists the kinds of assignment a work order can have, each with a server integer, a display title
 * resource and a string id for saved UI state.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.Displayable;
import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.state.UiStateParseException;

public enum AssignmentType implements Displayable, UiStateIdentifiable {

    UNKNOWN(Integer.MIN_VALUE, 2131820916, "Unknown"),
    NOT_ASSIGNED(0, 2131821336, "Unassigned"),
    PRIMARY(2, 2131820782, "PrimaryAssignee"),
    SECONDARY(1, 2131821333, "SecondaryAssignee"),
    ;

    private final int _value;
    private final int _titleResId;
    private final String _uiStateId;

    AssignmentType(int value, int titleResId, String uiStateId) {
        _value = value;
        _titleResId = titleResId;
        _uiStateId = uiStateId;
    }

    /**
     * Matches on the server integer, not on declaration order: fromInt(1) gives SECONDARY,
     * fromInt(2) gives PRIMARY, and any unlisted number, such as 5, gives UNKNOWN.
     */
    public static AssignmentType fromInt(int type) {
        for (AssignmentType t : values()) {
            if (t._value == type)
                return t;
        }
        return UNKNOWN;
    }

    /**
     * Unlike fromInt, an unmatched id throws instead of falling back to UNKNOWN, and a null id
     * throws NullPointerException from equals.
     */
    public static AssignmentType fromUiStateId(String uiStateId) throws UiStateParseException {
        for (AssignmentType t : values()) {
            if (uiStateId.equals(t._uiStateId)) {
                return t;
            }
        }
        throw new UiStateParseException("Unknown assignment type: " + uiStateId);
    }

    public LS getDisplayableName() {
        return LS.fromResId(_titleResId);
    }

    public String getUiStateId() {
        return _uiStateId;
    }

    public int getValue() {
        return _value;
    }

    public boolean isPrimary() {
        return this == PRIMARY;
    }

    public boolean isPrimaryOrSecondary() {
        return this == PRIMARY || this == SECONDARY;
    }
}
