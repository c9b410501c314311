/*
 * Entry point a UI context uses to run an action that needs a runtime permission.
 * checkRequestPermissionForAction runs the granted action at once when the permission is held.
 * Otherwise it records a PermissionRequest in a PermissionRequestsManager and then asks the system
 * directly, shows a rationale dialog, shows an app-settings dialog, or falls back to the denied
 * action. Results from handleRequestPermissionsResult and handleActivityResult go to the manager,
 * which finds the pending request by its request code. onSaveData and onRestoreData carry the
 * manager through saved state, so pending requests survive when the UI context is recreated.
 */
package com.mibetro.common.ui.permissions;

import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;

public class PermissionRequestsHelper<UiContextT extends MibetroUiContext> {
    private final static String STATE_KEY_REQUESTED_PERMISSIONS = "requestedPermissions";

    private final UiContextT _uiContext;
    /**
     * Not final, because onRestoreData replaces it with the instance read from saved state.
     */
    private PermissionRequestsManager<UiContextT> _permissionRequests = new PermissionRequestsManager<>();

    public PermissionRequestsHelper(UiContextT uiContext) {
        _uiContext = uiContext;
    }

    public void onSaveData(BundleWriter writer) {
        writer.putMibetroParcelable(STATE_KEY_REQUESTED_PERMISSIONS, _permissionRequests);
    }

    public void onRestoreData(BundleReader reader) {
        _permissionRequests = (PermissionRequestsManager<UiContextT>) reader.getMibetroParcelable(STATE_KEY_REQUESTED_PERMISSIONS);
    }

    public void checkRequestPermissionForAction(Permission permission,
                                                ParcelableActivityAction<? super UiContextT> grantedAction,
                                                ParcelableActivityAction<? super UiContextT> deniedAction,
                                                PermissionRequestMode requestMode) {
        // A permission without a permission-required message is only accepted when the
        // denied-forever case cannot reach the settings dialog here. For example, a null message
        // with REQUEST_INSTANTLY throws, and so does DIALOG_SKIP_DENIED_FOREVER with a null
        // deniedAction.
        if (permission.getPermissionRequiredMsg() == null &&
                (requestMode != PermissionRequestMode.DIALOG_SKIP_DENIED_FOREVER || deniedAction == null)) {
            throw new IllegalArgumentException("checkRequestPermissionForAction: "
                    + "permission.getPermissionRequiredMsg() can be null "
                    + "only when requestMode is DIALOG_SKIP_DENIED_FOREVER and deniedAction is not null.");
        }
        if (checkPermission(permission)) {
            grantedAction.onAction(_uiContext);
            return;
        }
        PermissionRequest<UiContextT> request = new PermissionRequest<>(permission, grantedAction, deniedAction, requestMode);
        // REQUEST_INSTANTLY skips both the rationale and the denied-forever check and goes
        // straight to the system prompt.
        if (PermissionRequestMode.REQUEST_INSTANTLY == requestMode) {
            requestPermission(request);
        } else if (!isPermissionDeniedForever(permission)) {
            // Show the rationale (this either first time request or when permission denied without never ask)
            _permissionRequests.addRequest(request);
            // The request is registered before the dialog appears, so the answer that follows,
            // whether from the prompt or the cancel button, finds it by request code.
            _uiContext.showDialog(new RequestPermissionDialog<>(request));
        } else {
            // Permission denied with never ask
            if (PermissionRequestMode.DIALOG_FORCE_DENIED_FOREVER == requestMode) {
                _permissionRequests.addRequest(request);
                _uiContext.showDialog(new ShowAppSettingsDialog<>(request));
            } else {
                if (deniedAction != null) {
                    deniedAction.onAction(_uiContext);
                }
            }
        }
    }

    /**
     * For callers that already know the state. UNKNOWN runs the full check, while GRANTED and
     * DENIED run the matching action without asking the system.
     */
    public void checkRequestPermissionForAction(

            PermissionState permissionState,
            Permission permission,
            ParcelableActivityAction<? super UiContextT> grantedAction,
            ParcelableActivityAction<? super UiContextT> deniedAction,
            PermissionRequestMode requestMode) {
        switch (permissionState) {
            case UNKNOWN:
                checkRequestPermissionForAction(permission, grantedAction, deniedAction, requestMode);
                break;
            case GRANTED:
                grantedAction.onAction(_uiContext);
                break;
            case DENIED:
                deniedAction.onAction(_uiContext);
                break;
            default:
                throw new RuntimeException("Unknown enum value.");
        }
    }

    private boolean isPermissionDeniedForever(Permission permission) {
        // A missing rationale alone is not enough, the stored "denied forever" flag must be set as well
        return !PermissionRequestsManager
                .shouldShowRequestPermissionRationale(_uiContext, permission.getPermissions())
                && _uiContext.getMibetroContext().getPrefManager().isPermissionForeverDenied(permission);
    }

    /**
     * Registers the request before calling requestPermissions, so the result callback, keyed by
     * the same code, finds it; a second request for the same permission replaces the first.
     */
    public void requestPermission(PermissionRequest<UiContextT> permissionRequest) {
        _permissionRequests.addRequest(permissionRequest);
        Permission permission = permissionRequest.getPermission();
        _uiContext.requestPermissions(permission.getPermissions(), permission.getRequestCode());
    }

    public boolean handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return _permissionRequests.handleRequestPermissionsResult(_uiContext, requestCode, permissions, grantResults);
    }

    public void removePermissionRequest(int permissionRequestCode) {
        _permissionRequests.removeRequest(permissionRequestCode);
    }

    public boolean checkPermission(Permission permission) {
        return permission.isGranted(_uiContext.getWrappedContext());
    }

    /**
     * Returns false when no request is pending under this code, leaving the result to the caller.
     */
    public boolean handleActivityResult(UiContextT activity, int requestCode) {
        return _permissionRequests.handleActivityResult(activity, requestCode);
    }
}
