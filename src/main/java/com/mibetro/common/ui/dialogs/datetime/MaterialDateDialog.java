/*
 * Hosts a MaterialCalendarView inside an AlertDialog as a single-date picker, formatted with the
 * application's format locale and a caller-chosen first day of week. OK hands the selected day's
 * Calendar to an OnDateSetListenerImpl, and Cancel cancels the dialog. The StoppableDialog flag
 * lets button wrappers ignore events once onStop has begun.
 */
package com.mibetro.common.ui.dialogs.datetime;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mibetro.common.ui.controls.LocalizedCalendarWeekDayFormatter;
import com.mibetro.common.ui.controls.LocalizedDateFormatDayFormatter;
import com.mibetro.common.ui.controls.LocalizedDateFormatTitleFormatter;
import com.mibetro.common.ui.dialogs.StoppableDialog;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Calendar;
import java.util.Locale;

class MaterialDateDialog extends AlertDialog implements StoppableDialog, DialogInterface.OnClickListener {

    private final MaterialCalendarView _calView;
    private final OnDateSetListenerImpl _callback;

    private boolean _isStopping = false;


    /**
     * The calendar sets both the selected day and the visible month; firstDayOfWeek is applied
     * through a committed state change rather than a plain setter.
     */
    public MaterialDateDialog(Context context, OnDateSetListenerImpl callBack, Calendar calendar, int firstDayOfWeek) {
        super(context);
        // getContext() returns the dialog's themed context, used for inflating and for the button
        // strings so they follow the dialog theme.
        Context wrappedContext = getContext();
        // The application context must be a MibetroContext, or this cast throws.
        MibetroContext mibetroContext = (MibetroContext) context.getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(wrappedContext);
        Locale locale = mibetroContext.getFormatLocale();

        View dialogView = inflater.inflate(R.layout.date_picker_dialog, null);

        _calView = dialogView.findViewById(R.id.calendar_view);
        _calView.setSelectedDate(CalendarDay.from(calendar));
        _calView.setCurrentDate(CalendarDay.from(calendar));
        _calView.newState().setFirstDayOfWeek(firstDayOfWeek).commit();
        _calView.setTitleFormatter(new LocalizedDateFormatTitleFormatter(locale));
        _calView.setWeekDayFormatter(new LocalizedCalendarWeekDayFormatter(Calendar.getInstance(locale), locale));
        _calView.setDayFormatter(new LocalizedDateFormatDayFormatter(locale));
        _calView.invalidate();

        setView(dialogView);
        setButton(BUTTON_POSITIVE, wrappedContext.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, wrappedContext.getString(android.R.string.cancel), this);

        // _callback may be null; OK then only closes the dialog.
        _callback = callBack;
    }

    @Override
    public void onStop() {
        // Set before the parent call and never reset, so isStopping() stays true from this point
        // on.
        this._isStopping = true;
        super.onStop();
    }

    @Override
    public boolean isStopping() {
        return _isStopping;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_NEGATIVE:
                cancel();
                break;
            case BUTTON_POSITIVE:
                if (_callback != null) {
                    _callback.onDateSetImpl(_calView.getSelectedDate().getCalendar());
                }
                break;
        }
    }
}
