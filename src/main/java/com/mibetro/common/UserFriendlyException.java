/*
 * Carries an LS message for the user alongside a plain exception message for logs.
 */
package com.mibetro.common;

import com.mibetro.common.localization.LS;

/**
 * A failure whose message may be shown to the user as it is; the default task error handling
 * shows getFriendlyMessage() in an error dialog.
 */
public class UserFriendlyException extends Exception {
    private final LS _friendlyMessage;

    public UserFriendlyException(LS friendlyMessage) {
        // The Exception message is the debug text of the LS, so stack traces and logs stay
        // readable.
        super(LS.toDebugString(friendlyMessage));
        _friendlyMessage = friendlyMessage;
    }

    public LS getFriendlyMessage() {
        return _friendlyMessage;
    }
}
