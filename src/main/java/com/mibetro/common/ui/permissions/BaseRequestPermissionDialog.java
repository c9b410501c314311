/*
 * Base class for dialogs shown before or instead of a system permission prompt. It holds the
 * PermissionRequest and writes it to the parcel after the superclass state, so the subclasses'
 * reader constructors get it back. It also provides a shared cancel button that unregisters the
 * pending request from the UI context and then runs the request's denied action, if one exists.
 */
package com.mibetro.common.ui.permissions;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.PersistentAlertDialog;

import java.util.List;

public abstract class BaseRequestPermissionDialog<UiContextT extends MibetroUiContext> extends PersistentAlertDialog<UiContextT> {
    private final PermissionRequest<UiContextT> _permissionRequest;

    public BaseRequestPermissionDialog(PermissionRequest<UiContextT> request, LS message) {
        // The resource id passed to the superclass depends on whether the request has a denied
        // action, so a dialog with a fallback uses a different resource from one without.
        super(request.getPermissionDeniedAction() != null ?
                        2131820838 :
                        2131820837,
                message);
        _permissionRequest = request;
    }

    public BaseRequestPermissionDialog(ParcelReader reader) {
        super(reader);
        // Read after super(reader) so the order matches writeToParcel, which writes the superclass
        // state first.
        _permissionRequest = reader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeMibetroParcelable(_permissionRequest);
    }

    public PermissionRequest<UiContextT> getPermissionRequest() {
        return _permissionRequest;
    }

    public Permission getPermission() {
        return _permissionRequest.getPermission();
    }

    public void addCancelDialogButton(List<DialogButton<? super UiContextT>> dialogButtons) {
        // The caption is chosen by the same test as in the constructor: one id when a denied
        // action exists, another when it does not.
        final int cancelCaptionId = getPermissionRequest().getPermissionDeniedAction() != null ? 2131820915 : 2131820894;
        dialogButtons.add(new DialogButton<>(cancelCaptionId, new DialogButton.OnDialogButtonClickListener<UiContextT>() {
            @Override
            public void onClick(UiContextT ctx) {
                // The request is removed by its code first, so a later result carrying this code
                // no longer finds a pending request.
                ctx.removePermissionRequest(_permissionRequest.getPermission().getRequestCode());
                if (_permissionRequest.getPermissionDeniedAction() != null) {
                    _permissionRequest.getPermissionDeniedAction().onAction(ctx);
                }
            }
        }));
    }
}
