/*
 * Maps internal costs status numbers to named constants and back; fromInt checks every constant in
 * turn and returns Unknown for any number without a match, such as 7 or -1.
 */
package com.mibetro.corrigonet.ui.wo.costs;

public enum InternalCostsStatusCategory {
    Unknown(0),
    Pending(1),
    Submitted(2),
    Approved(3),
    Exported(4);

    private final int _id;

    InternalCostsStatusCategory(int id) {
        _id = id;
    }

    public static InternalCostsStatusCategory fromInt(int id) {
        for (InternalCostsStatusCategory category : InternalCostsStatusCategory.values()) {
            if (category._id == id) {
                return category;
            }
        }
        return Unknown;
    }

    public int getId() {
        return _id;
    }
}
