/*
 * Dialog for a permission denied forever. It shows the permission-required message, and its
 * confirm button opens the system app-details screen for this package. The cancel button comes
 * from the base class, which removes the pending request and runs the denied action.
 */
package com.mibetro.common.ui.permissions;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.dialogs.DialogButton;

import java.util.List;

public class ShowAppSettingsDialog<UiContextT extends MibetroUiContext> extends BaseRequestPermissionDialog<UiContextT> {

    public ShowAppSettingsDialog(PermissionRequest<UiContextT> permissionRequest) {
        super(permissionRequest, permissionRequest.getPermission().getPermissionRequiredMsg());
    }

    private ShowAppSettingsDialog(ParcelReader reader) {
        super(reader);
    }

    @Override
    public void createDialogButtons(List<DialogButton<? super UiContextT>> dialogButtons) {
        dialogButtons.add(new DialogButton<>(2131820790, new DialogButton.OnDialogButtonClickListener<UiContextT>() {
            @Override
            public void onClick(UiContextT activity) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" scheme URI targets this app's own details page in system settings.
                Uri uri = Uri.fromParts("package", activity.getMibetroActivity().getPackageName(), null);
                intent.setData(uri);
                // Started with the permission's request code, the same code
                // PermissionRequestsManager keys requests by, so the return from settings can be
                // matched to the pending request and the permission checked again.
                activity.startActivityForResult(intent, getPermissionRequest().getPermission().getRequestCode());
            }
        }));
        addCancelDialogButton(dialogButtons);
    }
}
