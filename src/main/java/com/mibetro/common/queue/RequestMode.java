/*
 * Converts between the modes and the one-letter value of the rm attribute.
 */
package com.mibetro.common.queue;

/**
 * The "rm" attribute: a full reply (the receiver replaces what it holds) or only the changes.
 */
public enum RequestMode {
    FULL('f'),
    CHANGES('c');

    private final char _xmlModeChar;

    RequestMode(char xmlModeChar) {
        _xmlModeChar = xmlModeChar;
    }

    public char getXmlModeChar() {
        return _xmlModeChar;
    }

    /**
     * A missing or empty value gives null.
     */
    public static RequestMode parseFromXmlString(String value) {
        // null stands for a request with no rm attribute, so callers must handle it.
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (RequestMode mode : values()) {
            // Only the first character is compared, so "c" and "changes" both give CHANGES, while
            // "x" throws IllegalArgumentException.
            if (mode._xmlModeChar == value.charAt(0)) {
                return mode;
            }
        }
        throw new IllegalArgumentException("Unknown request mode: " + value);
    }
}
