/*
 * Base for persistent date and time pickers. Subclasses build the actual Dialog, while this class
 * keeps the start value, zone, required flag and result listener and parcels them so the dialog
 * can be recreated. Static factories pick PersistentDateDialog or PersistentTimeDialog, and
 * createDateAndTimeDialogs chains a date dialog into a time dialog through
 * GetTimeAfterDateListener and TimeSetListener. Each button shown here goes through
 * getDialogButtonClickListener, which drops clicks once the dialog is stopping and otherwise
 * dismisses it before a PersistentDateTimeDialogResult is posted; a result of 0 means the value
 * was cleared.
 */
package com.mibetro.common.ui.dialogs.datetime;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.dialogs.AbstractPersistentDialog;
import com.mibetro.common.ui.dialogs.PersistentDialogLiveData;
import com.mibetro.common.ui.dialogs.PersistentDialogResultHandler;
import com.mibetro.common.ui.dialogs.StoppableDialog;
import com.mibetro.common.ui.dialogs.results.PersistentDateTimeDialogResult;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.DateWithoutTime;
import com.mibetro.enterprise.R;

import java.io.Serializable;
import java.util.TimeZone;

public abstract class PersistentDateTimeDialog<DialogHandlerT extends PersistentDialogResultHandler>
        extends AbstractPersistentDialog<DialogHandlerT> {

    /**
     * The first constructor replaces 0 with the current date or time, so the pickers never start
     * from 0.
     */
    private final long _initDateTime;
    private final DateSetListener<DialogHandlerT> _dateSetListener;
    private final boolean _isRequired;
    private final TimeZone _zone;

    /**
     * Not parceled: createDialogInstance sets both, so after a restore they stay null until it
     * runs again, which onSaveDateTime checks.
     */
    private Dialog _dialog;
    private DialogHandlerT _dialogHandler;

    public PersistentDateTimeDialog(LS title,
                                    long initDateTime,
                                    boolean isDateWithoutTime,
                                    TimeZone zone,
                                    boolean isRequired,
                                    DateSetListener<DialogHandlerT> dateSetListener) {
        super(title);
        // 0 is the no-value marker, so the picker starts at today's date-without-time in zone or
        // at the current local time instead.
        this._initDateTime = initDateTime != 0 ? initDateTime : (isDateWithoutTime ?
                DateTools.getCurrentDateWithoutTime(zone) : CurrentTimeProvider.currentLocalTime());
        this._dateSetListener = dateSetListener;
        this._isRequired = isRequired;
        this._zone = zone;
    }

    public PersistentDateTimeDialog(LS title,
                                    long initDateTime,
                                    boolean isDateWithoutTime,
                                    boolean isRequired,
                                    DateSetListener<DialogHandlerT> dateSetListener) {
        // Uses the device's default time zone at construction; that zone is then parceled with the
        // dialog.
        this(title, initDateTime, isDateWithoutTime, TimeZone.getDefault(), isRequired, dateSetListener);
    }

    /**
     * Field order must match writeToParcel; the listener and zone come back through Java
     * serialization.
     */
    public PersistentDateTimeDialog(ParcelReader in) {
        super(in);
        this._initDateTime = in.readLong();
        this._dateSetListener = (DateSetListener<DialogHandlerT>) in.readSerializable();
        this._isRequired = in.readBool();
        this._zone = (TimeZone) in.readSerializable();
    }

    /**
     * The short factories default resetFirstDayOfWeek to true, so the week starts on the workflow
     * settings' time-cards day.
     */
    public static <DialogHandlerT extends PersistentDialogResultHandler>
    PersistentDateTimeDialog<DialogHandlerT> createDateDialog(long initDateTime,
                                                              boolean isRequired,
                                                              DateSetListener<DialogHandlerT> dateSetListener) {
        return createDateDialog(initDateTime, isRequired, true, dateSetListener);
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler>
    PersistentDateTimeDialog<DialogHandlerT> createDateWithoutTimeDialog(long initDateTime,
                                                                         boolean isRequired,
                                                                         DateSetListener<DialogHandlerT> dateSetListener) {
        return createDateWithoutTimeDialog(initDateTime, isRequired, true, dateSetListener);
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler>
    PersistentDateTimeDialog<DialogHandlerT> createDateDialog(long initDateTime,
                                                              TimeZone zone,
                                                              boolean isRequired,
                                                              DateSetListener<DialogHandlerT> dateSetListener) {
        return createDateDialog(initDateTime, zone, isRequired, true, dateSetListener);
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler>
    PersistentDateTimeDialog<DialogHandlerT> createDateWithoutTimeDialog(long initDateTime,
                                                                         TimeZone zone,
                                                                         boolean isRequired,
                                                                         DateSetListener<DialogHandlerT> dateSetListener) {
        return createDateWithoutTimeDialog(initDateTime, zone, isRequired, true, dateSetListener);
    }

    /**
     * The value is treated as a full instant in the default zone, because isDateWithoutTime is
     * passed as false.
     */
    public static <DialogHandlerT extends PersistentDialogResultHandler>
    PersistentDateTimeDialog<DialogHandlerT> createDateDialog(long initDateTime,
                                                              boolean isRequired,
                                                              boolean resetFirstDayOfWeek,
                                                              DateSetListener<DialogHandlerT> dateSetListener) {

        return new PersistentDateDialog<>(LS.fromResId(R.string.AppAskDatePrompt), initDateTime, false, isRequired, resetFirstDayOfWeek, dateSetListener);
    }

    /**
     * Same as above, but the value uses the date-without-time encoding, which PersistentDateDialog
     * converts on the way in and out.
     */
    public static <DialogHandlerT extends PersistentDialogResultHandler>
    PersistentDateTimeDialog<DialogHandlerT> createDateWithoutTimeDialog(@DateWithoutTime long initDateTime,
                                                                         boolean isRequired,
                                                                         boolean resetFirstDayOfWeek,
                                                                         DateSetListener<DialogHandlerT> dateSetListener) {

        return new PersistentDateDialog<>(LS.fromResId(R.string.AppAskDatePrompt), initDateTime, true, isRequired, resetFirstDayOfWeek, dateSetListener);
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler>
    PersistentDateTimeDialog<DialogHandlerT> createDateDialog(long initDateTime,
                                                              TimeZone zone,
                                                              boolean isRequired,
                                                              boolean resetFirstDayOfWeek,
                                                              DateSetListener<DialogHandlerT> dateSetListener) {

        return new PersistentDateDialog<>(LS.fromResId(R.string.AppAskDatePrompt), initDateTime, false, zone, isRequired, resetFirstDayOfWeek, dateSetListener);
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler>
    PersistentDateTimeDialog<DialogHandlerT> createDateWithoutTimeDialog(long initDateTime,
                                                                         TimeZone zone,
                                                                         boolean isRequired,
                                                                         boolean resetFirstDayOfWeek,
                                                                         DateSetListener<DialogHandlerT> dateSetListener) {

        return new PersistentDateDialog<>(LS.fromResId(R.string.AppAskDatePrompt), initDateTime, true, zone, isRequired, resetFirstDayOfWeek, dateSetListener);
    }

    /**
     * Time-only picker; no zone or first-day option reaches PersistentTimeDialog.
     */
    public static <DialogHandlerT extends PersistentDialogResultHandler>
    PersistentDateTimeDialog<DialogHandlerT> createTimeDialog(long initDateTime,
                                                              boolean isRequired,
                                                              DateSetListener<DialogHandlerT> dateSetListener) {

        return new PersistentTimeDialog<>(LS.fromResId(R.string.AppAskTimePrompt), initDateTime, isRequired, dateSetListener);
    }

    /**
     * Asks for the date first, with resetFirstDayOfWeek true and the default zone;
     * GetTimeAfterDateListener then opens the time dialog, and only the merged value reaches
     * dateSetListener.
     */
    public static <DialogHandlerT extends PersistentDialogResultHandler>
    PersistentDateTimeDialog<DialogHandlerT> createDateAndTimeDialogs(long initDateTime,
                                                                      boolean isRequired,
                                                                      DateSetListener<DialogHandlerT> dateSetListener) {

        return createDateDialog(initDateTime, isRequired,
                new GetTimeAfterDateListener<>(initDateTime, isRequired, dateSetListener));
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);
        out.writeLong(_initDateTime);
        out.writeSerializable(_dateSetListener);
        out.writeBool(_isRequired);
        out.writeSerializable(_zone);
    }

    /**
     * Casts the dialog to StoppableDialog, so only dialogs implementing it may use this wrapper. A
     * click while stopping is ignored and posts nothing; otherwise the persistent dialog is
     * dismissed before the wrapped listener runs.
     */
    public DialogInterface.OnClickListener getDialogButtonClickListener(final DialogInterface.OnClickListener clickListener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (((StoppableDialog) dialogInterface).isStopping())
                    return;
                dismissPersistentDialog(dialogInterface);
                clickListener.onClick(dialogInterface, i);
            }
        };
    }

    /**
     * Stores the handler and dialog so onSaveDateTime can later replay a positive click on this
     * same dialog.
     */
    @Override
    public Dialog createDialogInstance(DialogHandlerT dialogHandler,
                                       PersistentDialogLiveData<DialogHandlerT> dialogResults) {
        _dialogHandler = dialogHandler;
        _dialog = createDateTimeDialog(dialogHandler, dialogResults);
        return _dialog;
    }

    public abstract Dialog createDateTimeDialog(DialogHandlerT dialogHandler,
                                                PersistentDialogLiveData<DialogHandlerT> dialogResults);



    public final long getInitDateTime() {
        return _initDateTime;
    }

    public TimeZone getZone() {
        return _zone;
    }

    /**
     * Subclasses call this when a value is picked; routing it as a BUTTON_POSITIVE click through
     * the wrapper applies the stopping check and the dismissal before the result is posted. Throws
     * IllegalStateException if createDialogInstance has not run.
     */
    public final void onSaveDateTime(final long date, final PersistentDialogLiveData<DialogHandlerT> dialogResults) {
        if (_dialogHandler == null || _dialog == null)
            throw new IllegalStateException("createDialogInstance() haven't been called yet");
        getDialogButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogResults.setResult(new PersistentDateTimeDialogResult<>(_dateSetListener, date));
            }
        }).onClick(_dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Cancel only dismisses through the wrapper and posts no result; optional fields also get a
     * Clear button that posts 0, while required fields get none.
     */
    public final void createDialogButtons(DialogHandlerT dialogHandler,
                                          AlertDialog dialog,
                                          final PersistentDialogLiveData<DialogHandlerT> dialogResults) {
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                dialogHandler.getStringFromResId(R.string.App_Cancel),
                getDialogButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }));

        if (!_isRequired)
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                    dialogHandler.getStringFromResId(R.string.AppAskDate_ClearOldDate),
                    getDialogButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogResults.setResult(new PersistentDateTimeDialogResult<>(_dateSetListener, 0L));
                        }
                    }));
    }

    /**
     * Same buttons for framework android.app.AlertDialog subclasses; Java picks the overload from
     * the dialog's static type.
     */
    public final void createDialogButtons(DialogHandlerT dialogHandler,
                                          android.app.AlertDialog dialog,
                                          final PersistentDialogLiveData<DialogHandlerT> dialogResults) {
        dialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE,
                dialogHandler.getStringFromResId(R.string.App_Cancel),
                getDialogButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }));

        if (!_isRequired)
            dialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL,
                    dialogHandler.getStringFromResId(R.string.AppAskDate_ClearOldDate),
                    getDialogButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogResults.setResult(new PersistentDateTimeDialogResult<>(_dateSetListener, 0L));
                        }
                    }));
    }

    /**
     * First stage of the date-and-time chain; as the date dialog's DateSetListener it is
     * serialized with that dialog, along with the listener it wraps.
     */
    public static class GetTimeAfterDateListener<DialogHandlerT extends PersistentDialogResultHandler>
            implements DateSetListener<DialogHandlerT> {
        private final long _initialDateTime;
        private final boolean _isRequired;
        private final DateSetListener<DialogHandlerT> _listener;

        public GetTimeAfterDateListener(long initDateTime,
                                        boolean isRequired,
                                        DateSetListener<DialogHandlerT> dateSetListener) {
            this._initialDateTime = initDateTime;
            this._isRequired = isRequired;
            this._listener = dateSetListener;
        }

        public void onDateSet(DialogHandlerT dialogHandler, long date) {
            // Clearing the date skips the time dialog and passes 0 straight on.
            if (date == 0) {
                _listener.onDateSet(dialogHandler, 0L);
                return;
            }
            // Keeps the time of day from the initial value: with an initial time of 14:30, picking
            // a new date yields that date at 14:30, which becomes the time dialog's start value.
            final long dateResult = DateTools.mergeDateAndTime(date, DateTools.getTimeInsideDate(_initialDateTime));

            // Nothing is delivered here; TimeSetListener delivers the final value once a time is
            // chosen.
            dialogHandler.showDialog(
                    createTimeDialog(dateResult, _isRequired, new TimeSetListener<>(dateResult, _listener)));
        }
    }

    public static class TimeSetListener<DialogHandlerT extends PersistentDialogResultHandler>
            implements DateSetListener<DialogHandlerT> {
        private final long _initialDateTime;
        private final DateSetListener<DialogHandlerT> _listener;

        public TimeSetListener(long initialDateTime, DateSetListener<DialogHandlerT> dateSetListener) {
            this._initialDateTime = initialDateTime;
            this._listener = dateSetListener;
        }

        /**
         * Only the time part of the picked value is used, merged with the date part of the value
         * the time dialog started from; 0 means cleared and is forwarded as 0.
         */
        public void onDateSet(DialogHandlerT dialogHandler, long time) {
            if (time == 0) {
                _listener.onDateSet(dialogHandler, 0L);
                return;
            }
            _listener.onDateSet(dialogHandler,
                    DateTools.mergeDateAndTime(DateTools.getDatePart(_initialDateTime), time));
        }
    }

    /**
     * Serializable because the listener is written to the parcel with the dialog, so
     * implementations must hold only serializable state.
     */
    public interface DateSetListener<DialogHandlerT extends PersistentDialogResultHandler>
            extends Serializable {
        void onDateSet(DialogHandlerT dialogHandler, long dateTime);
    }
}
