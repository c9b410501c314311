package com.mibetro.corrigonet.wo;

import timber.log.Timber;

public enum NoteType {
    UNKNOWN(null),
    /**
     * Note added from technician.
     */
    REGULAR("R"),
    /**
     * note added from user
     */
    PUBLIC("G"),
    /**
     * Completion note. User added note when completing work order.
     */
    COMPLETION("C"),
    /**
     * Received email notification
     */
    RECEIVED("D"),
    /**
     * Sent notification from the send modal
     */
    SENT("W");

    private final static String TAG = "NoteType";

    private final String _type;

    NoteType(String type) {
        this._type = type;
    }

    /**
     * A null or unmatched value logs an error and returns UNKNOWN. Matching is case-sensitive, so
     * "r" gives UNKNOWN, and UNKNOWN's null value is never matched.
     */
    public static NoteType fromString(String value) {
        for (NoteType noteType : NoteType.values()) {
            if (value != null && value.equals(noteType.getValue())) {
                return noteType;
            }
        }
        Timber.e("not supported " + value + "  by NoteType");
        return UNKNOWN;

    }

    public String getValue() {
        return _type;
    }
}
