/*
 * Maps server status ids to named states; fromInt scans the constants and returns Unknown for any
 * id that matches none of them.
 */
package com.mibetro.corrigonet.ui.materials.replenishment;

public enum ReplenishmentOrderStatus {
    /**
     * Integer.MIN_VALUE matches the default ReplenishmentOrder uses when "xost" is missing, so an
     * absent status also resolves to Unknown.
     */
    Unknown(Integer.MIN_VALUE),
    Pending(1),
    OnOrder(2),
    Shipped(3),
    Received(4),
    Partial(5),
    Cancelled(6);

    private final int _statusId;

    ReplenishmentOrderStatus(int statusId) {

        _statusId = statusId;
    }

    public static ReplenishmentOrderStatus fromInt(int value) {
        for (ReplenishmentOrderStatus status : ReplenishmentOrderStatus
                .values())
            if (status.getStatusId() == value)
                return status;
        return Unknown;
    }

    public int getStatusId() {
        return _statusId;
    }
}
