/*
 * Pairs the text submitted in a prompt dialog with its callback, and handleResult forwards the
 * handler and that text to onSubmit. The text is kept exactly as passed, so an empty or null value
 * reaches the callback unchanged.
 */
package com.mibetro.common.ui.dialogs.results;

import com.mibetro.common.ui.dialogs.PersistentDialogResult;
import com.mibetro.common.ui.dialogs.PersistentDialogResultHandler;
import com.mibetro.common.ui.dialogs.PersistentPromptDialog;

public class PersistentPromptDialogResult<
        DialogHandlerT extends PersistentDialogResultHandler>
        extends PersistentDialogResult<DialogHandlerT> {

    private final PersistentPromptDialog.PromptDialogCallback<DialogHandlerT> _callback;
    private final String _value;

    public PersistentPromptDialogResult(PersistentPromptDialog.PromptDialogCallback<DialogHandlerT> callback, String value) {
        _callback = callback;
        _value = value;
    }

    @Override
    public void handleResult(DialogHandlerT dialogResultHandler) {
        _callback.onSubmit(dialogResultHandler, _value);
    }
}
