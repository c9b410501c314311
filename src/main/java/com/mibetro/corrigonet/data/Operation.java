/*
 * Maps each record change to its one-letter wire code.
 */
package com.mibetro.corrigonet.data;

/**
 * Change applied to a record, sent to the server as the "rs" attribute. The codes are the same as
 * the record status of the replies: i (insert), m (modify), d (delete).
 */
public enum Operation {
    INSERT("i"),
    UPDATE("m"),
    DELETE("d");

    private final String _code;

    Operation(String code) {
        _code = code;
    }

    /**
     * Because toString yields the code, concatenating an Operation into a message writes i, m or
     * d, not the constant name.
     */
    @Override
    public String toString() {
        return _code;
    }
}
