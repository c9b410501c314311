/*
 * Maps numeric interval ids to the unit names shown after warranty duration amounts. fromInt scans
 * all constants and returns Unknown for any id that has no match, for example 3.
 * getDisplayableName wraps the constant's string resource for getFormattedWarrantyDuration.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.enterprise.R;

public enum WarrantyIntervalType implements Displayable{
    Unknown(0, R.string.unknown),
    Day(1, R.string.days),
    Year(5, R.string.years);


    private final int _id;
    private final int _titleResId;

    WarrantyIntervalType(int id, int title) {
        _id = id;
        _titleResId = title;
    }

    public int getId() {
        return _id;
    }

    public static WarrantyIntervalType fromInt(int id) {
        for (WarrantyIntervalType warrantyIntervalType : WarrantyIntervalType.values()) {
            if (warrantyIntervalType._id == id) {
                return warrantyIntervalType;
            }
        }
        return WarrantyIntervalType.Unknown;
    }

    public LS getDisplayableName() {
        return LS.fromResId(_titleResId);
    }
}
