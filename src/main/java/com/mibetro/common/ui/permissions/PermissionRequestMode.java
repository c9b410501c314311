/*
 * Pairs each request mode with whether its rationale dialog comes before the system prompt.
 */
package com.mibetro.common.ui.permissions;

/**
 * How a permission is asked for. REQUEST_INSTANTLY goes straight to the system prompt; the dialog
 * modes show the rationale first and differ when the user has denied the permission forever:
 * DIALOG_SKIP_DENIED_FOREVER then runs the denied action, DIALOG_FORCE_DENIED_FOREVER points to
 * the app settings.
 */
public enum PermissionRequestMode {
    /**
     * The only mode with a false flag: the system prompt is shown with no rationale dialog before
     * it.
     */
    REQUEST_INSTANTLY(false),
    DIALOG_SKIP_DENIED_FOREVER(true),
    DIALOG_FORCE_DENIED_FOREVER(true);

    private final boolean _isRationaleShownBeforeRequest;

    PermissionRequestMode(boolean isRationaleShownBeforeRequest) {
        _isRationaleShownBeforeRequest = isRationaleShownBeforeRequest;
    }

    public boolean isRationaleShownBeforeRequest() {
        return _isRationaleShownBeforeRequest;
    }
}
