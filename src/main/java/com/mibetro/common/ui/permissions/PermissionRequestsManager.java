/*
 * Keeps pending PermissionRequests keyed by request code and turns the answers into actions. Both
 * result entry points look up the request by code and work out a granted flag, either from the
 * grant results or, after returning from another activity, by checking isGranted again. They then
 * pass the flag to handleResult. On success the granted action runs and the entry is dropped. On
 * failure the entry stays, the denied-forever flag may be stored, and either the denied action
 * runs or a dialog is shown again. The whole map is written to and read from the parcel.
 */
package com.mibetro.common.ui.permissions;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;

import java.util.HashMap;

public class PermissionRequestsManager<UiContextT extends MibetroUiContext> implements MibetroParcelable {
    /**
     * One entry per request code; adding a request whose code is already present overwrites the
     * older entry.
     */
    private final HashMap<Integer, PermissionRequest<UiContextT>> _permissionRequests;

    public PermissionRequestsManager() {
        _permissionRequests = new HashMap<>();
    }

    private PermissionRequestsManager(ParcelReader reader) {
        _permissionRequests = reader.readMibetroParcelableHashMap();
    }

    @SuppressLint("NewApi")
    public static <UiContextT extends MibetroUiContext> boolean shouldShowRequestPermissionRationale(
            UiContextT uiContext, String[] permissions) {
        // True only when every name would show a rationale; an empty array gives true.
        for (String permission : permissions) {
            if (!uiContext.getMibetroActivity().shouldShowRequestPermissionRationale(permission)) {
                // every permission must show rationale
                return false;
            }
        }
        // rationale should be shown for all permissions
        return true;
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeMibetroParcelableHashMap(_permissionRequests);
    }

    public void addRequest(PermissionRequest<UiContextT> permissionRequest) {
        _permissionRequests.put(permissionRequest.getPermission().getRequestCode(), permissionRequest);
    }

    public void removeRequest(int permissionRequestCode) {
        _permissionRequests.remove(permissionRequestCode);
    }

    public boolean handleActivityResult(UiContextT activity, int requestCode) {
        PermissionRequest<UiContextT> permissionRequest = _permissionRequests.get(requestCode);
        if (permissionRequest != null) {
            // No grant results come back from an activity such as the settings screen, so the
            // permission is checked directly.
            boolean permissionGranted = permissionRequest.getPermission().isGranted(activity.getWrappedContext());
            handleResult(activity, permissionRequest, permissionGranted);
            return true;
        }
        return false;
    }

    public boolean handleRequestPermissionsResult(UiContextT activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest<UiContextT> permissionRequest = _permissionRequests.get(requestCode);
        if (permissionRequest != null) {
            // there is only 1 request for each requestCode, so we can ignore permissions
            boolean permissionGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                permissionGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            handleResult(activity, permissionRequest, permissionGranted);
            return true;
        }
        return false;
    }

    private void handleResult(UiContextT activity, PermissionRequest<UiContextT> permissionRequest, boolean permissionGranted) {
        if (permissionGranted) {
            permissionRequest.getPermissionGrantedAction().onAction(activity);
            // Removed only on success, after the granted action has run.
            _permissionRequests.remove(permissionRequest.getPermission().getRequestCode());
        } else {
            // After a denial, a missing rationale is taken to mean "do not ask again", and the
            // stored flag is what the helper later reads.
            boolean permissionDeniedForever = !shouldShowRequestPermissionRationale(
                    activity, permissionRequest.getPermission().getPermissions());
            if (permissionDeniedForever) {
                activity.getMibetroContext().getPrefManager().
                        setPermissionForeverDenied(permissionRequest.getPermission(), true);
            }
            // Modes that show the rationale first and have a denied action simply run it.
            // Otherwise the user sees the rationale again or, if the permission is denied forever,
            // the settings dialog, and the kept entry lets that dialog's follow-up be matched by
            // the same code.
            if (permissionRequest.getRequestMode().isRationaleShownBeforeRequest() &&
                    permissionRequest.getPermissionDeniedAction() != null) {
                permissionRequest.getPermissionDeniedAction().onAction(activity);
            } else {
                if (!permissionDeniedForever) {
                    activity.showDialog(new RequestPermissionDialog<>(permissionRequest));
                } else {
                    activity.showDialog(new ShowAppSettingsDialog<>(permissionRequest));
                }
            }
        }
    }

}
