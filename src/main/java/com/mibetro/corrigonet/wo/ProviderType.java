/*
 * Maps provider type ids to constants, with UNKNOWN holding Integer.MIN_VALUE, outside the 0 to 2
 * range of the other constants. fromInt returns UNKNOWN for any unmatched id, such as 3.
 */
package com.mibetro.corrigonet.wo;

public enum ProviderType {
    UNKNOWN(Integer.MIN_VALUE),
    EMPLOYEE(0),
    DISCONNECTED_PROVIDER(1),
    CONNECTED_PROVIDER(2);

    private final int _typeId;

    ProviderType(int typeId) {
        _typeId = typeId;
    }

    public static ProviderType fromInt(int typeId) {
        for (ProviderType value : values()) {
            if (value._typeId == typeId) {
                return value;
            }
        }
        return UNKNOWN;
    }

    public int getTypeId() {
        return _typeId;
    }
}
