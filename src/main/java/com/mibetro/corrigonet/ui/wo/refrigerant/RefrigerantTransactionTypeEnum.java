/*
 * Maps each refrigerant transaction kind to an integer id and groups the kinds with predicates
 * that the wizard code uses to choose steps and dialogs. The ids are not contiguous, and 4, 9 and
 * 10 have no constant.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

public enum RefrigerantTransactionTypeEnum {
    Unknown(0),
    Purchased(1),
    Disposed(2),
    Refilled(3),
    CylinderRelease(5),
    CircuitRelease(6),
    Added(7),
    Recovered(8),
    Tested(11),
    Transferred(12),
    LeakIdentified(13),
    LeakRepaired(14),
    LeakTestFollow(15),
    Created(16),
    CircuitEdit(17),
    Retired(18),
    LeakTestInitial(19),
    Adjusted(20),
    CylinderEdit(21),
    ;

    private final int _id;

    RefrigerantTransactionTypeEnum(int id) {
        _id = id;
    }

    /**
     * Scans all values linearly. Any id without a constant, such as 4, maps to Unknown instead of
     * throwing.
     */
    public static RefrigerantTransactionTypeEnum fromInt(int id) {
        for (RefrigerantTransactionTypeEnum r : RefrigerantTransactionTypeEnum.values()) {
            if (r._id == id) {
                return r;
            }
        }

        return Unknown;
    }

    /**
     * Builds a new array on each call, so a caller that changes it does not affect others.
     */
    public static RefrigerantTransactionTypeEnum[] getSupportedTransactions() {
        RefrigerantTransactionTypeEnum[] values = {
                Added,
                Recovered,
                CircuitRelease,
                LeakIdentified,
                LeakRepaired,
                LeakTestInitial,
                LeakTestFollow};

        return values;
    }

    public int getId() {
        return _id;
    }

    public boolean isLeak() {
        switch (this) {
            case LeakIdentified:
            case LeakRepaired:
            case LeakTestInitial:
            case LeakTestFollow:
                return true;
            default:
                return false;
        }
    }

    public boolean isLeakTest() {
        switch (this) {
            case LeakTestInitial:
            case LeakTestFollow:
                return true;
            default:
                return false;
        }
    }

    public boolean isCylinder() {
        switch (this) {
            case Added:
            case Recovered:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for Added. On save, it enables the refrigerant type check and the leak rate bands.
     */
    public boolean isAddToCircuit() {
        switch (this) {
            case Added:
                return true;
            default:
                return false;
        }
    }

    public boolean isAmount() {
        switch (this) {
            case Added:
            case Recovered:
            case CircuitRelease:
                return true;
            default:
                return false;
        }
    }
}
