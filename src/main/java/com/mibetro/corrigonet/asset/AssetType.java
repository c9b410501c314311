/*
 * Maps numeric asset type ids from the server to enum constants and back.
 */
package com.mibetro.corrigonet.asset;

public enum AssetType {
    Unknown(0),
    Regular(1),
    Building(2),
    Unit(3),
    Community(4),
    RoomArea(5),
    Floor(6),
    Utility(7),
    Equipment(8),
    ;

    private final int _typeId;

    AssetType(int typeId) {
        _typeId = typeId;
    }

    /**
     * Scans all constants in order; an id without a match, such as 9 or -1, yields Unknown rather
     * than null.
     */
    public static AssetType fromInt(int typeId) {
        for (AssetType type : values()) {
            if (type._typeId == typeId)
                return type;
        }
        return Unknown;
    }

    public int getTypeId() {
        return _typeId;
    }
}
