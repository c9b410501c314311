/*
 * Maps numeric status ids to constants, and fromInt returns UNKNOWN when no constant matches, for
 * example for 5.
 */
package com.mibetro.corrigonet.wo;

public enum IsmStatus {
    /**
     * Integer.MIN_VALUE is the id of UNKNOWN, so fromInt with that value also returns UNKNOWN.
     */
    UNKNOWN(Integer.MIN_VALUE),
    NOT_APPLICABLE(0),
    NOT_REQUIRED(1),
    PASSED(2),
    PASSED_MANUAL(3),
    WAITING(8),
    STARTED(9)
    ;

    private final int _statusId;

    IsmStatus(int statusId) {
        _statusId = statusId;
    }

    public static IsmStatus fromInt(int statusId) {
        for (IsmStatus status : values()) {
            if (status._statusId == statusId) {
                return status;
            }
        }
        return UNKNOWN;
    }

    public int getStatusId() {
        return _statusId;
    }

}
