/*
 * Alert shown when a check warns. It holds the CheckList and the warned check's index so its
 * buttons can resume the run. Dismiss marks the check dismissed and continues when proceed is set.
 * Each action button does the same unless its action interrupts checks, and then runs the action.
 * A cancel button appears only for cancellable results. Every field, including the whole check
 * list, is parcelled with the dialog.
 */
package com.mibetro.corrigonet.ui.checks;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.PersistentAlertDialog;

import java.util.List;

public class WarningCheckDialog<UiContextT extends MibetroUiContext> extends PersistentAlertDialog<UiContextT> {

    private final List<CheckAction<UiContextT>> _actions;
    private final CheckList<UiContextT> _checks;
    private final int _checkIndex;
    private final boolean _proceed;

    private final LS _dismissButtonLabel;
    private final LS _cancelButtonLabel;
    private final boolean _cancellable;

    public WarningCheckDialog(WarningCheckResult<UiContextT> result, CheckList<UiContextT> checks, int checkIndex, boolean proceed) {
        super(result.getTitle(), result.getMessage());
        _actions = result.getActions();
        _checks = checks;
        _checkIndex = checkIndex;
        _proceed = proceed;
        _dismissButtonLabel = result.getDismissButtonLabel();
        _cancelButtonLabel = result.getCancelButtonLabel();
        _cancellable = result.isCancellable();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any change to one must be
     * mirrored in the other.
     */
    private WarningCheckDialog(ParcelReader parcel) {
        super(parcel);
        _checkIndex = parcel.readInt();
        _checks = (CheckList<UiContextT>) parcel.readMibetroParcelable();
        _actions = parcel.readTypedList();
        _proceed = parcel.readBool();
        _dismissButtonLabel = (LS) parcel.readSerializable();
        _cancelButtonLabel = (LS) parcel.readSerializable();
        _cancellable = parcel.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter parcel) {
        super.writeToParcel(parcel);
        parcel.writeInt(_checkIndex);
        parcel.writeMibetroParcelable(_checks);
        parcel.writeTypedList(_actions);
        parcel.writeBool(_proceed);
        parcel.writeSerializable(_dismissButtonLabel);
        parcel.writeSerializable(_cancelButtonLabel);
        parcel.writeBool(_cancellable);
    }

    @Override
    public void createDialogButtons(List<DialogButton<? super UiContextT>> buttons) {
        buttons.add(new DialogButton<>(_dismissButtonLabel, (context) -> {
            // The dismissal is recorded before resuming, so a later rerun of the list skips this
            // check.
            _checks.dismissCheck(context, _checkIndex, _proceed);
        }));
        for (CheckAction<UiContextT> action : _actions) {
            buttons.add(new DialogButton<>(action.getActionName(), (context) -> {
                // Example: with proceed true and interruptChecks true the argument is false, so
                // the check is marked dismissed but the later checks and the all-passed action do
                // not run.
                _checks.dismissCheck(context, _checkIndex, _proceed && !action.interruptChecks());
                // On screens backed by a data source, resetFirstFillUIPersistent is called before
                // the action runs.
                if (context instanceof ActivityWithDataSource) {
                    ((ActivityWithDataSource<?, ?>) context).resetFirstFillUIPersistent();
                }
                // Runs after the resumed checks, so any dialog or all-passed callback they trigger
                // happens first.
                action.onAction(context);
            }));
        }
        // Cancel never calls dismissCheck, so the check stays undismissed and the run stays
        // stopped.
        if (_cancellable) {
            buttons.add(new DialogButton.DismissButton(_cancelButtonLabel));
        }
    }

}
