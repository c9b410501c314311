/*
 * Exception for failures while offline that also supplies an LS message for display: a message
 * given at construction wins, otherwise a default LS is returned.
 */
package com.mibetro.common.jcservice;

import com.mibetro.common.localization.LS;

/**
 * Thrown when offline conditions detected while doing online services call.
 */
public class OfflineException extends Exception {
    /**
     * Instance field, built again for each exception rather than shared.
     */
    public final LS DEFAULT_OFFLINE_MESSAGE = LS.fromResId(2131821300);

    /**
     * Set only by the constructors taking a String message; wrapping an exception leaves it false
     * even though getMessage then returns the cause's text.
     */
    private final boolean _hasCustomMessage;

    public OfflineException() {
        _hasCustomMessage = false;
    }

    public OfflineException(Exception e){
        super(e);
        _hasCustomMessage = false;
    }

    public OfflineException(String message){
        super(message);
        _hasCustomMessage = true;
    }

    public OfflineException(String message, Throwable cause){
        super(message, cause);
        _hasCustomMessage = true;
    }

    public boolean hasCustomMessage() {
        return _hasCustomMessage;
    }

    public LS getGuiMessage() {
        return getGuiMessage(DEFAULT_OFFLINE_MESSAGE);
    }

    public LS getGuiMessage(LS defaultMessage) {
        return _hasCustomMessage ? LS.fromString(getMessage()) : defaultMessage;
    }
}
