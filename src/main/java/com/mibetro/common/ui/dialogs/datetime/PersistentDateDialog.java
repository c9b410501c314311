/*
 * Date-only variant of PersistentDateTimeDialog that shows a MaterialDateDialog and converts
 * between the stored long value and a Calendar. Depending on _isDateWithoutTime, the stored value
 * is either a plain instant or a date-without-time value. It becomes a Calendar in getZone() on
 * the way in and goes back through DateTools on the way out. A picked date goes to onSaveDateTime,
 * which posts the result, while Cancel and, for optional fields, Clear come from the base class's
 * createDialogButtons.
 */
package com.mibetro.common.ui.dialogs.datetime;

import android.app.Dialog;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.dialogs.PersistentDialogLiveData;
import com.mibetro.common.ui.dialogs.PersistentDialogResultHandler;
import com.mibetro.common.utils.tools.DateTools;

import java.util.Calendar;
import java.util.TimeZone;

class PersistentDateDialog<DialogHandlerT extends PersistentDialogResultHandler> extends PersistentDateTimeDialog<DialogHandlerT> {

    /**
     * When true, the week starts on the time-cards first day from workflow settings instead of the
     * default locale's first day.
     */
    private final boolean _resetFirstDayOfWeek;
    /**
     * Kept here because the base class uses this flag only to pick a default start value and does
     * not store it.
     */
    private final boolean _isDateWithoutTime;

    public PersistentDateDialog(LS title,
                                long initDateTime,
                                boolean isDateWithoutTime,
                                boolean isRequired,
                                boolean _resetFirstDayOfWeek,
                                DateSetListener<DialogHandlerT> dateSetListener) {
        super(title, initDateTime, isDateWithoutTime, isRequired, dateSetListener);
        this._isDateWithoutTime = isDateWithoutTime;
        this._resetFirstDayOfWeek = _resetFirstDayOfWeek;
    }

    public PersistentDateDialog(LS title,
                                long initDateTime,
                                boolean isDateWithoutTime,
                                TimeZone zone,
                                boolean isRequired,
                                boolean _resetFirstDayOfWeek,
                                DateSetListener<DialogHandlerT> dateSetListener) {
        super(title, initDateTime, isDateWithoutTime, zone, isRequired, dateSetListener);
        this._isDateWithoutTime = isDateWithoutTime;
        this._resetFirstDayOfWeek = _resetFirstDayOfWeek;
    }

    /**
     * Reads the parent's fields first, then the two flags in the order writeToParcel writes them.
     */
    public PersistentDateDialog(ParcelReader in) {
        super(in);
        this._isDateWithoutTime = in.readBool();
        this._resetFirstDayOfWeek = in.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);
        out.writeBool(_isDateWithoutTime);
        out.writeBool(_resetFirstDayOfWeek);
    }

    @Override
    public Dialog createDateTimeDialog(DialogHandlerT dialogHandler,
                                       final PersistentDialogLiveData<DialogHandlerT> dialogResults) {
        Dialog dialog = createDateDialog(dialogHandler, dialogResults, new OnDateSetListenerImpl() {
            @Override
            public void onDateSetImpl(Calendar calendar) {
                // The picked Calendar is converted to the stored encoding before being saved, so
                // listeners receive the same kind of value that was passed in.
                onSaveDateTime(toDateTimeForExternalUse(calendar), dialogResults);
            }
        }, toCalendarForInternalUse(getInitDateTime()));
        // Lets back or an outside touch cancel the dialog; neither goes through the wrapped button
        // listeners.
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * DateTools first turns a date-without-time value into an instant in the dialog's zone;
     * ordinary values are used as they are.
     */
    private Calendar toCalendarForInternalUse(long longValue) {
        Calendar calendar = Calendar.getInstance(getZone());
        calendar.setTimeInMillis(_isDateWithoutTime ?
                DateTools.convertDateWithoutTimeToDate(longValue, getZone()) :
                longValue);
        return calendar;
    }

    /**
     * Mirrors toCalendarForInternalUse: the picked calendar is rebuilt against getZone() and, for
     * date-without-time fields, encoded back into that form before it is returned.
     */
    private long toDateTimeForExternalUse(Calendar calendar) {
        Calendar convCalendar = DateTools.createCalendarKeepFieldsChangeTimeZone(calendar, this.getZone());
        return this._isDateWithoutTime ?
                DateTools.convertDateToDateWithoutTime(convCalendar.getTimeInMillis(), this.getZone()) :
                convCalendar.getTimeInMillis();
    }

    private Dialog createDateDialog(DialogHandlerT dialogHandler,
                                    PersistentDialogLiveData<DialogHandlerT> dialogResults,
                                    final OnDateSetListenerImpl dateSetListener,
                                    Calendar initialDate) {

        // The handler's MibetroContext is needed only when resetting; otherwise the default
        // locale's first day is used.
        int firstDayOfWeek = _resetFirstDayOfWeek
                ? dialogHandler.getMibetroContext().getWorkflowSettings().getTimeCardsFirstDayOfWeek()
                : Calendar.getInstance().getFirstDayOfWeek();

        MaterialDateDialog dialog = new MaterialDateDialog(dialogHandler.getWrappedContext(),
                dateSetListener, initialDate, firstDayOfWeek);

        // MaterialDateDialog is an androidx AlertDialog, so this picks the androidx overload,
        // whose Cancel button replaces the one set in the MaterialDateDialog constructor; OK keeps
        // the constructor's listener.
        createDialogButtons(dialogHandler, dialog, dialogResults);
        return dialog;
    }
}
