package com.mibetro.corrigonet.ui.document;

enum DocumentStorageType {
    UNKNOWN(Integer.MIN_VALUE),
    LOCAL(1),
    URL(2), // public URL
    CLOUD(3), // Private file in the Cloud
    WON_DOCUMENT(4), // Work Order Document
    WON_NOTE(5), // Work Order Note Document
    CLOUD_SHARED(6); // Shared file in the Cloud

    private final int _id;

    DocumentStorageType(int id) {
        _id = id;
    }

    /**
     * Linear scan over values(); any id with no matching constant maps to UNKNOWN, never null.
     */
    public static DocumentStorageType fromInt(int id) {
        for (DocumentStorageType type : DocumentStorageType.values()) {
            if (type._id == id) {
                return type;
            }
        }
        return UNKNOWN;
    }

}
