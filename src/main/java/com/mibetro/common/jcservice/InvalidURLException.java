/*
 * Unchecked, so URL checks can throw it without declaring it.
 */
package com.mibetro.common.jcservice;

/**
 * A service URL that cannot be used. The message is the localized text shown to the user; the
 * rejected URL is kept in the exception's string form for logs.
 */
public class InvalidURLException extends RuntimeException {
    private final String _url;

    public InvalidURLException(String message, String url) {
        super(message);
        _url = url;
    }

    @Override
    public String toString() {
        // Appends the rejected URL after the usual class name and message.
        return super.toString() + " (url: " + _url + ")";
    }
}
