/*
 * Rationale dialog that shows the permission's request message. Its confirm button passes the
 * stored request back to the UI context to ask the system, and its cancel button comes from the
 * base class. The private reader constructor restores it from a parcel.
 */
package com.mibetro.common.ui.permissions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.dialogs.DialogButton;

import java.util.List;

public class RequestPermissionDialog<UiContextT extends MibetroUiContext>
        extends BaseRequestPermissionDialog<UiContextT> {

    public RequestPermissionDialog(PermissionRequest<UiContextT> permissionRequest) {
        super(permissionRequest, permissionRequest.getPermission().getRequestPermissionMsg());
    }

    private RequestPermissionDialog(ParcelReader reader) {
        super(reader);
    }

    @Override
    public void createDialogButtons(List<DialogButton<? super UiContextT>> dialogButtons) {
        dialogButtons.add(new DialogButton<UiContextT>(2131820792, new DialogButton.OnDialogButtonClickListener<UiContextT>() {
            @Override
            public void onClick(UiContextT activity) {
                // Reuses the same PermissionRequest, so the original granted and denied actions
                // still apply to whatever answer comes back.
                activity.requestPermission(getPermissionRequest());
            }
        }));
        addCancelDialogButton(dialogButtons);
    }
}
