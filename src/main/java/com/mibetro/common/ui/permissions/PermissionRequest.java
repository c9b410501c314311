/*
 * Carries everything needed to finish a pending permission request once the system prompt or the
 * settings screen answers. It holds the permission, the action for the granted case, an optional
 * action for the denied case, and the mode that decides which dialogs appear. It is parcelable, so
 * PermissionRequestsManager and the permission dialogs can keep it in saved state. All four fields
 * are written and read in the same order.
 */
package com.mibetro.common.ui.permissions;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;

public class PermissionRequest<ActivityT extends MibetroUiContext> implements MibetroParcelable {
    private final Permission _permission;
    private final ParcelableActivityAction<? super ActivityT> _permissionGrantedAction;
    /**
     * May be null; the helper, the manager and the dialogs test for null before running it, and
     * whether it is present changes the dialog resource and the cancel caption.
     */
    private final ParcelableActivityAction<? super ActivityT> _permissionDeniedAction;
    /**
     * The helper compares it directly against mode constants, while the manager asks it
     * isRationaleShownBeforeRequest.
     */
    private final PermissionRequestMode _requestMode;

    public PermissionRequest(Permission permission,
                             ParcelableActivityAction<? super ActivityT> permissionGrantedAction,
                             ParcelableActivityAction<? super ActivityT> permissionDeniedAction,
                             PermissionRequestMode requestMode) {
        _permission = permission;
        _permissionGrantedAction = permissionGrantedAction;
        _permissionDeniedAction = permissionDeniedAction;
        _requestMode = requestMode;
    }

    private PermissionRequest(ParcelReader reader) {
        _permission = reader.readMibetroParcelable();
        _permissionGrantedAction = reader.readMibetroParcelable();
        _permissionDeniedAction = reader.readMibetroParcelable();
        // The mode is written with writeSerializable, not as a MibetroParcelable.
        _requestMode = (PermissionRequestMode) reader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeMibetroParcelable(_permission);
        writer.writeMibetroParcelable(_permissionGrantedAction);
        writer.writeMibetroParcelable(_permissionDeniedAction);
        writer.writeSerializable(_requestMode);
    }

    public Permission getPermission() {
        return _permission;
    }

    public ParcelableActivityAction<? super ActivityT> getPermissionGrantedAction() {
        return _permissionGrantedAction;
    }

    public ParcelableActivityAction<? super ActivityT> getPermissionDeniedAction() {
        return _permissionDeniedAction;
    }

    public PermissionRequestMode getRequestMode() {
        return _requestMode;
    }
}
