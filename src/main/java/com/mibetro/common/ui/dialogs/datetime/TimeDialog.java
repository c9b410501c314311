/*
 * Provides a time picker dialog that remembers when it is being stopped, and a listener base that
 * reads the final hour and minute from the picker itself.
 */
package com.mibetro.common.ui.dialogs.datetime;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import com.mibetro.common.ui.dialogs.StoppableDialog;

class TimeDialog extends TimePickerDialog implements StoppableDialog {
    private boolean _isStopping = false;

    public TimeDialog(
            Context context,
            OnTimeSetListener callBack,
            int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
    }

    @Override
    public void onStop() {
        // Set before super.onStop and never cleared in this class, so isStopping stays true for
        // the rest of the instance's life.
        _isStopping = true;
        super.onStop();
    }

    @Override
    public boolean isStopping() {
        return _isStopping;
    }

    public abstract static class OnTimeSetListenerImpl implements OnTimeSetListener {
        @Override
        public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            view.clearFocus();
            // Hour and minute are reread from the picker after clearing focus, not taken from the
            // callback arguments.
            onTimeSetImpl(view, view.getCurrentHour(), view.getCurrentMinute());
        }

        abstract public void onTimeSetImpl(TimePicker view, int hourOfDay, int minute);
    }
}
