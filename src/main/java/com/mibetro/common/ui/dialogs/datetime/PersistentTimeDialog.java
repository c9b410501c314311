/*
 * Shows an hour-and-minute picker for a stored date-time value and passes the chosen time to the
 * shared date-time dialog logic. The first two constructors forward to the parent with a fixed
 * false flag, and the ParcelReader one restores the dialog from saved state. createDateTimeDialog
 * seeds the picker from getInitDateTime in getZone. On confirmation it hands the new value and
 * dialogResults to onSaveDateTime.
 */
package com.mibetro.common.ui.dialogs.datetime;

import android.app.Dialog;
import android.widget.TimePicker;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.dialogs.PersistentDialogLiveData;
import com.mibetro.common.ui.dialogs.PersistentDialogResultHandler;
import com.mibetro.common.utils.tools.DateTools;

import java.util.Calendar;
import java.util.TimeZone;

class PersistentTimeDialog<DialogHandlerT extends PersistentDialogResultHandler>
        extends PersistentDateTimeDialog<DialogHandlerT> {

    public PersistentTimeDialog(LS title, long initDateTime, boolean allowClear, DateSetListener<DialogHandlerT> listener) {
        super(title, initDateTime, false, allowClear, listener);
    }

    public PersistentTimeDialog(LS title, long initDateTime, TimeZone zone, boolean allowClear, DateSetListener<DialogHandlerT> listener) {
        super(title, initDateTime, false, zone, allowClear, listener);
    }

    public PersistentTimeDialog(ParcelReader reader) {
        super(reader);
    }

    @Override
    public Dialog createDateTimeDialog(final DialogHandlerT dialogHandler, final PersistentDialogLiveData<DialogHandlerT> dialogResults) {
        // Reading the initial value through a Calendar set to getZone makes the preset hour and
        // minute follow the dialog's zone instead of the device default.
        final Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeZone(getZone());
        currentDate.setTimeInMillis(getInitDateTime());
        // The final false argument opens the picker in 12-hour mode.
        final TimeDialog dialog = new TimeDialog(
                dialogHandler.getWrappedContext(),
                new TimeDialog.OnTimeSetListenerImpl() {
                    @Override
                    public void onTimeSetImpl(TimePicker view, int hourOfDay, int minute) {
                        // The result starts from the current moment, not from the initial value,
                        // so only hour and minute come from the picker. Date and seconds are those
                        // of now until DateTools.getTimeInsideDateWithoutSeconds is applied.
                        final Calendar c = Calendar.getInstance();
                        c.setTimeZone(getZone());
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);
                        onSaveDateTime(DateTools.getTimeInsideDateWithoutSeconds(c.getTimeInMillis()), dialogResults);
                    }
                },
                currentDate.get(Calendar.HOUR_OF_DAY),
                currentDate.get(Calendar.MINUTE), false);
        createDialogButtons(dialogHandler, dialog, dialogResults);
        dialog.setCancelable(true);
        return dialog;
    }

}
