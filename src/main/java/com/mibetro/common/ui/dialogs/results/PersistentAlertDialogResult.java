package com.mibetro.common.ui.dialogs.results;

import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.PersistentDialogResult;
import com.mibetro.common.ui.dialogs.PersistentDialogResultHandler;

/**
 * Replays a dialog button click once a handler is available. The handler must be a
 * MibetroUiContext, or the cast throws ClassCastException.
 */
public class PersistentAlertDialogResult<DialogHandlerT extends PersistentDialogResultHandler>
        extends PersistentDialogResult<DialogHandlerT> {
    private final DialogButton<? super DialogHandlerT> _dialogButton;

    public PersistentAlertDialogResult(DialogButton<? super DialogHandlerT> dialogButton) {
        _dialogButton = dialogButton;
    }

    @Override
    public void handleResult(DialogHandlerT dialogResultHandler) {
        ((DialogButton) _dialogButton).onClick((MibetroUiContext) dialogResultHandler);
    }
}
