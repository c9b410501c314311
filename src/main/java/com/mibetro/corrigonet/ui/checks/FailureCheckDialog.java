/*
 * Persistent alert shown for a failed check. Title and message come from the FailureCheckResult, a
 * cancel button does nothing more, and each CheckAction adds a button that runs it. The actions
 * and cancel label are parcelled after the superclass state. It holds no reference to the
 * CheckList, so no remaining checks run from here.
 */
package com.mibetro.corrigonet.ui.checks;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.PersistentAlertDialog;

import java.util.List;

public class FailureCheckDialog<UiContextT extends MibetroUiContext> extends PersistentAlertDialog<UiContextT> {

    private final List<CheckAction<UiContextT>> _actions;
    private final LS _cancelButtonLabel;

    public FailureCheckDialog(FailureCheckResult<UiContextT> checkResult) {
        super(checkResult.getTitle(), checkResult.getMessage());
        _actions = checkResult.getActions();
        _cancelButtonLabel = checkResult.getCancelButtonLabel();
    }

    private FailureCheckDialog(ParcelReader parcel) {
        super(parcel);
        _actions = parcel.readTypedList();
        _cancelButtonLabel = (LS) parcel.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcel) {
        super.writeToParcel(parcel);
        parcel.writeTypedList(_actions);
        parcel.writeSerializable(_cancelButtonLabel);
    }

    @Override
    public void createDialogButtons(List<DialogButton<? super UiContextT>> buttons) {
        // Cancel is added before the action buttons, even when the action list is empty.
        buttons.add(new DialogButton<>(_cancelButtonLabel, (context) -> {
            // nothing to do
        }));
        for (CheckAction<UiContextT> action : _actions) {
            buttons.add(new DialogButton<>(action.getActionName(), (context) -> action.onAction(context)));
        }
    }
}
