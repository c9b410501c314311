/*
 * Categories of login failure that LoginFailureException carries and maps to GUI messages.
 */
package com.mibetro.corrigonet.jcservice;

public enum LoginErrorType {
    LOGIN_FAILED,
    SERVER_VERSION_IS_OUTDATED,
    SERVER_VERSION_UPDATED,
    INFINITE_REDIRECT,
    UNKNOWN
}
