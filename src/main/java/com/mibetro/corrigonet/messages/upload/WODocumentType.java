/*
 * Work order document kinds, each with the numeric id sent as "xdt" in upload requests.
 */
package com.mibetro.corrigonet.messages.upload;

public enum WODocumentType {
    UNKNOWN(0), SIGNATURE(1), LINK(30), PICTURE(90), VOICE(101);
    private final int _id;

    WODocumentType(int id) {
        _id = id;
    }

    /**
     * Linear search over all constants; any id that matches none of them maps to UNKNOWN.
     */
    public static WODocumentType fromInt(int type) {
        for(WODocumentType woDocumentType : values()) {
            if (woDocumentType.getId() == type) {
                return woDocumentType;
            }
        }
        return UNKNOWN;
    }

    public int getId() {
        return _id;
    }
}
