/*
 * Lets callers skip the permission check when they already know the answer.
 */
package com.mibetro.common.ui.permissions;

public enum PermissionState {
    UNKNOWN,
    GRANTED,
    DENIED
}
