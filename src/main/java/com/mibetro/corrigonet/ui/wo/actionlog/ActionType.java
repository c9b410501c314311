/*
 * Maps numeric action codes sent by the server to the few action kinds the screens treat
 * specially, and falls back to UNKNOWN when no code matches.
 */
package com.mibetro.corrigonet.ui.wo.actionlog;

public enum ActionType
{
    UNKNOWN(0),
    REGULAR_NOTE_ADDED(25),
    DOCUMENT_ATTACHED(56);

    private final int _id;

    ActionType(int id)
    {
        _id = id;
    }

    public static ActionType fromInt(int id)
    {
        for (ActionType value : values())
        {
            if (value._id == id)
                return value;
        }
        return UNKNOWN;
    }
}
