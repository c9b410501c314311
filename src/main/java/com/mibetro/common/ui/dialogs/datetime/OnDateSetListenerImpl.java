/*
 * Adapts the platform DatePicker callback to a single Calendar-based method that
 * MaterialDateDialog also calls directly. The Calendar starts from now in the default zone, so
 * only year, 0-based month and day are replaced and the time fields keep the current time.
 */
package com.mibetro.common.ui.dialogs.datetime;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

abstract class OnDateSetListenerImpl implements DatePickerDialog.OnDateSetListener {
    public OnDateSetListenerImpl() {}

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        view.clearFocus();
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        onDateSetImpl(calendar);
    }

    public abstract void onDateSetImpl(Calendar calendar);
}
