/*
 * Maps numeric week status ids 0–5 to constants. TimeCardWeekSummary converts its "xts" attribute
 * through fromInt, which throws RuntimeException for any other id, such as 6.
 */
package com.mibetro.corrigonet.timecard;

public enum TimeCardStatus {
    UNKNOWN(0), PENDING(1), SUBMITTED(2), APPROVED(3), EXPORTED(4), READY_FOR_EXPORT(5);

    private final int _statusId;

    private TimeCardStatus(int statusId) {
        this._statusId = statusId;
    }

    public static TimeCardStatus fromInt(int statusId) {
        for (TimeCardStatus weekStatus : values()) {
            if (weekStatus._statusId == statusId)
                return weekStatus;
        }
        throw new RuntimeException("Timecard status not found!");
    }
}
