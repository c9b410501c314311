/*
 * Carries a picked date-time value and its listener. handleResult calls the listener with the
 * given handler and the stored value, and each further call repeats that callback.
 */
package com.mibetro.common.ui.dialogs.results;

import com.mibetro.common.ui.dialogs.PersistentDialogResult;
import com.mibetro.common.ui.dialogs.PersistentDialogResultHandler;
import com.mibetro.common.ui.dialogs.datetime.PersistentDateTimeDialog;

public class PersistentDateTimeDialogResult<DialogHandlerT extends PersistentDialogResultHandler>
        extends PersistentDialogResult<DialogHandlerT> {
    private final PersistentDateTimeDialog.DateSetListener<DialogHandlerT> _listener;
    private final long _date;

    public PersistentDateTimeDialogResult(PersistentDateTimeDialog.DateSetListener<DialogHandlerT> listener, long date) {
        _listener = listener;
        _date = date;
    }

    @Override
    public void handleResult(DialogHandlerT dialogResultHandler) {
        _listener.onDateSet(dialogResultHandler, _date);
    }
}
