/*
 * Maps the numeric xs attribute of a response to a named result, and a named result back to its
 * number.
 */
package com.mibetro.common.jcservice;

import java.util.Locale;

/**
 * Result code of a JCService response, sent by the server as the plain integer "xs" attribute.
 * The stand-in server uses the same numbers.
 */
public enum XsCode {
    SUCCESS(200),
    SUCCESS_CONTENT_OUT_OF_SYNC(205),
    REDIRECT(302),
    BAD_REQUEST(400),
    LOGIN_FAILED(401),
    RECORD_NOT_FOUND(404),
    CONCURRENCY_CONFLICT(409),
    ERROR_REQUEST_SEQUENCE(412),
    AUTO_ASSIGN_IS_FAILED(417),
    SERVER_ERROR(500),
    UNKNOWN_REQUEST_TYPE(501);

    private final int _responseCode;

    XsCode(int responseCode) {
        _responseCode = responseCode;
    }

    public int getResponseCode() {
        return _responseCode;
    }

    /**
     * A code the client does not know throws NumberFormatException, which getXsResult reports as
     * an invalid @xs attribute.
     */
    public static XsCode valueOf(int responseCode) {
        // Scans the eleven constants in order, e.g. 409 gives CONCURRENCY_CONFLICT. A number not
        // in the list, such as 201, throws rather than returning null. This int overload sits
        // beside the enum's built-in valueOf(String).
        for (XsCode code : values()) {
            if (code._responseCode == responseCode) {
                return code;
            }
        }
        throw new NumberFormatException(String.format(Locale.ROOT, "Unknown @xs code %d", responseCode));
    }
}
