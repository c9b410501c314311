/*
 * Shows an alert dialog that hosts a DurationPicker and passes the picked duration to a
 * serializable callback when the positive button is pressed. The constructors store the picker
 * settings. writeToParcel and the private reader constructor save and restore those settings
 * together with the latest duration, so a rebuilt dialog reopens at the value the user had
 * reached. createDialogInstance builds the picker from these fields. createDialogButtons reads
 * that picker when its button is clicked, so the picker must already exist by then.
 */
package com.mibetro.common.ui.dialogs;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.DurationPicker;
import com.mibetro.common.ui.core.MibetroUiContext;

import java.io.Serializable;
import java.util.List;

public class PersistentDurationDialog<UiContextT extends MibetroUiContext> extends PersistentAlertDialog<UiContextT> {

    private DurationPicker _durationPicker;

    private OnDurationChangedListener _callBack;

    private int _duration;
    private int _maxDuration;
    private boolean _isUseDays;
    private int _minutesRoundingStep;
    private boolean _alwaysRoundUp;

    public PersistentDurationDialog(LS title, OnDurationChangedListener callBack, int duration,
                                    int iMaxDuration, boolean bUseDays) {
        // Delegates with a rounding step of 0 and no forced round-up; the full constructor turns
        // that 0 into a step of 1.
        this(title, callBack, duration, iMaxDuration, bUseDays, 0, false);
    }

    public PersistentDurationDialog(LS title, OnDurationChangedListener callBack, int duration,
                                    int iMaxDuration, boolean bUseDays, int minutesRoundingStep, boolean alwaysRoundUp) {
        super(title, null);
        _callBack = callBack;
        _duration = duration;
        _maxDuration = iMaxDuration;
        _isUseDays = bUseDays;
        // A step of 0 is stored as 1 so the picker never gets a zero step; any other value,
        // negative included, is kept as given. Passing 0 gives 1, and passing 15 gives 15.
        _minutesRoundingStep = minutesRoundingStep == 0 ? 1 : minutesRoundingStep;
        _alwaysRoundUp = alwaysRoundUp;
    }

    private PersistentDurationDialog(ParcelReader reader) {
        super(reader);

        //noinspection unchecked
        _callBack = (OnDurationChangedListener<UiContextT>) reader.readSerializable();
        _duration = reader.readInt();
        _maxDuration = reader.readInt();
        _isUseDays = reader.readBool();
        _minutesRoundingStep = reader.readInt();
        _alwaysRoundUp = reader.readBool();
    }

    /**
     * Fields must be written in the same order the parcel constructor reads them: superclass data,
     * callback, duration, max duration, use-days flag, rounding step, round-up flag.
     */
    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeSerializable(_callBack);
        writer.writeInt(_duration);
        writer.writeInt(_maxDuration);
        writer.writeBool(_isUseDays);
        writer.writeInt(_minutesRoundingStep);
        writer.writeBool(_alwaysRoundUp);
    }

    @NonNull
    @Override
    public AlertDialog createDialogInstance(@NonNull UiContextT uiContext, @NonNull PersistentDialogLiveData<UiContextT> dialogResults) {
        AlertDialog dialog = super.createDialogInstance(uiContext, dialogResults);
        // A new picker is made each time a dialog instance is created, and the field always points
        // at the latest one, which the button listener reads.
        _durationPicker = new DurationPicker(dialog.getContext());
        _durationPicker.init(_duration, _maxDuration, _isUseDays, new DurationPicker.OnDurationChangedListener() {
            @Override
            public void onChange(int value) {
                // Keeps _duration in step with the picker, so writeToParcel saves the value the
                // user has reached and a recreated dialog starts the picker there.
                _duration = value;
            }
        }, _minutesRoundingStep, _alwaysRoundUp);
        dialog.setView(_durationPicker);
        return dialog;
    }

    @Override
    public void createDialogButtons(List<DialogButton<? super UiContextT>> buttons) {
        // The label comes from a numeric resource id. A click passes the picker's current value,
        // not _duration, and does nothing at all when no callback was given.
        buttons.add(new DialogButton<>(2131820908, new DialogButton.OnDialogButtonClickListener<UiContextT>() {
            @Override
            public void onClick(@NonNull UiContextT uiContext) {
                if (_callBack != null) {
                    _durationPicker.clearFocus();
                    _callBack.onDurationSet(uiContext, _durationPicker.getDuration());
                }
            }
        }));
        // The second button is the shared dismiss/cancel constant and posts no duration.
        buttons.add(DialogButton.DISMISS_CANCEL);
    }

    /**
     * The listener must be Serializable because writeToParcel stores it with writeSerializable;
     * onDurationSet gets the value read from the picker.
     */
    public interface OnDurationChangedListener<UiContextT extends MibetroUiContext> extends Serializable {
        void onDurationSet(UiContextT uiContext, int duration);
    }

}
