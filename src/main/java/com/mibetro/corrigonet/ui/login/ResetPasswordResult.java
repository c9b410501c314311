/*
 * Outcome of a password-reset request, as returned by the background task.
 */
package com.mibetro.corrigonet.ui.login;

public enum ResetPasswordResult
{
    UNKNOWN,
    RESET_PASSWORD_REQUESTED,
    NORMAL_LOGIN_DISABLED
}
