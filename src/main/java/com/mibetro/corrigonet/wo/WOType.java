/*
 * Lists the work order types, each pairing a server id with a string resource for its caption, and
 * maps a server id back to its type.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.localization.LS;
import com.mibetro.corrigonet.R;

public enum WOType {
    Basic(1, R.string.ewoTypeBasic),
    PmRm(2, R.string.ewoTypeRegular),
    Turn(3, R.string.ewoTypeTurn),
    Request(4, R.string.ewoTypeRequest),
    Unknown(0, R.string.ewoTypeUnknown);

    private final int _value;
    private final int _titleResId;

    WOType(int value, int titleResId) {
        _value = value;
        _titleResId = titleResId;
    }

    /**
     * Scans every constant in order. This int overload sits beside the generated valueOf(String).
     * For example, 3 returns Turn and 0 returns Unknown.
     */
    public static WOType valueOf(int value) {
        for (WOType wm : values()) {
            if (wm._value == value) {
                return wm;
            }
        }

        // Any id outside 0 to 4 throws here rather than mapping to Unknown.
        throw new IllegalArgumentException("Incorrect parameter: " + value);
    }

    /**
     * Returns WO type server id
     */
    public int getId() {
        return _value;
    }

    public LS getCaption() {
        return LS.fromResId(_titleResId);
    }

    public boolean isNotPmRm() {
        return this != PmRm;
    }
}
