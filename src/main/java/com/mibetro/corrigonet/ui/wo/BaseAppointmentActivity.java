/*
 * Base screen for editing a work order appointment, an appointment type (PteType) plus a scheduled
 * date-time kept together in ApptDataHolder. createUI and onFillUI are final; onFillUI shows the
 * type, date and time rows and opens a pick list, date dialog or time dialog when one is tapped.
 * Each dialog listener clones the activity's UI data holder, changes the clone and passes it to
 * setDataHolderAndRebuildUI, so the holder is never edited in place and the screen is redrawn from
 * the new one. A date of 0 means no date, subclasses supply getCommunityId for the type list, and
 * validation requires a date when the chosen type needs a time.
 */
package com.mibetro.corrigonet.ui.wo;

import android.widget.Button;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.dialogs.PersistentPickListDialog;
import com.mibetro.common.ui.dialogs.datetime.PersistentDateTimeDialog;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.wo.CommunityLevelSettings;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrder.PteType;
import com.mibetro.enterprise.R;

public abstract class BaseAppointmentActivity<DataHolderT extends IEditDataHolder<BaseAppointmentActivity.ApptDataHolder>, DataSourceT extends DataSource<? extends DataHolderT>>
        extends ActivityWithDataHolder<BaseAppointmentActivity.ApptDataHolder, DataHolderT, DataSourceT> {
    private HorizontalLabelValueIconLayout _typeField;
    private HorizontalLabelValueIconLayout _dateField;
    private HorizontalLabelValueIconLayout _timeField;

    @Override
    public final void createUI() {
        setContentView(R.layout.wo_appointment);

        //Draw Controls
        _typeField = findViewById(R.id.wo_appointment_type);
        _dateField = findViewById(R.id.wo_appointment_date);
        _timeField = findViewById(R.id.wo_appointment_time);

        Button saveButton = findViewById(R.id.wo_appointment_save_btn);
        // The save button text is set from a fixed resource id and the button submits through the
        // standard submit listener.
        saveButton.setText(getStringFromResId(2131820751));
        saveButton.setOnClickListener(getSubmitClickListener());
    }

    @Override
    public final void onFillUI(DataHolderT dataSourceData, final ApptDataHolder uiDataHolder) {
        super.onFillUI(dataSourceData, uiDataHolder);

        _typeField.setLabel(2131820786);
        _typeField.setValue(uiDataHolder.getPteType().getDisplayableName());
        _typeField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                // The community settings are looked up on each tap using the subclass's community
                // id, then passed with the context to PteType.sortedValues to build the pick list.
                CommunityLevelSettings settings = getMibetroContext().getWorkOrderManager().getCommunitySettings(getCommunityId());
                showDialog(PersistentPickListDialog.createEnumDialog(2131822372, PteType.sortedValues(getMibetroContext(), settings), new OnChooseAppointmentType()));
            }
        });

        _dateField.setLabel(2131820776);
        // A date of 0 shows an empty value instead of formatting the zero timestamp; the time row
        // does the same.
        _dateField.setValue(uiDataHolder.isDateEmpty() ? LS.EMPTY_STRING : DateTools.formatDate(uiDataHolder.getDate()));
        _dateField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                // getDateSafe makes the dialog open at the current local time when no date is set.
                showDialog(PersistentDateTimeDialog.createDateDialog(uiDataHolder.getDateSafe(), true, new OnDateSetListener()));
            }
        });

        _timeField.setLabel(2131821415);
        _timeField.setValue(uiDataHolder.isDateEmpty() ? LS.EMPTY_STRING : DateTools.formatTime(uiDataHolder.getDate()));
        _timeField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                showDialog(PersistentDateTimeDialog.createTimeDialog(uiDataHolder.getDateSafe(), true, new OnTimeSetListener()));
            }
        });
    }

    /**
     * Selects which community's settings filter and order the appointment types.
     */
    public abstract int getCommunityId();

    @Override
    public void fillValidationMessageBuilder(ApptDataHolder dataHolder, ValidationMessageBuilder messageBuilder) {
        super.fillValidationMessageBuilder(dataHolder, messageBuilder);
        // Warns only when the chosen type needs a time and no date is set; a type that needs no
        // time passes with a date of 0.
        if (dataHolder.getPteType().isTimeRequired() && dataHolder.isDateEmpty()) {
            messageBuilder.addEmptyWarning(2131820776);
        }
    }

    /**
     * Left empty on purpose: the dialog listeners already write every change into the holder, so
     * nothing is read from the views at submit.
     */
    @Override
    public final void fillDataHolderImpl(ApptDataHolder dataHolder) {
    }

    public static class ApptDataHolder extends BaseDataHolder {
        private PteType _pteType;
        private long _date;

        public ApptDataHolder(PteType pteType, long date) {
            _pteType = pteType;
            _date = date;
        }

        /**
         * Takes the type and the schedule start date from the work order.
         */
        public ApptDataHolder(WorkOrder wo) {
            _pteType = wo.getPteType();
            _date = wo.getScheduleStartDate();
        }

        /**
         * Reads the date and then the type, the same order writeToParcel writes them.
         */
        private ApptDataHolder(ParcelReader parcel) {
            super(parcel);
            _date = parcel.readLong();
            _pteType = parcel.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcel) {
            super.writeToParcel(parcel);
            parcel.writeLong(_date);
            parcel.writeSerializable(_pteType);
        }

        public PteType getPteType() {
            return _pteType;
        }

        public void setPteType(PteType pteType) {
            _pteType = pteType;
        }

        public long getDate() {
            return _date;
        }

        public void setDate(long date) {
            _date = date;
        }

        /**
         * Example: with _date 0 this returns the current local time, and with any other value it
         * returns _date unchanged.
         */
        public long getDateSafe() {
            return (_date == 0) ? CurrentTimeProvider.currentLocalTime() : _date;
        }

        public boolean isDateEmpty() {
            return _date == 0;
        }
    }

    /**
     * Receives the activity as a parameter instead of keeping a reference to it.
     */
    public static class OnDateSetListener implements PersistentDateTimeDialog.DateSetListener<BaseAppointmentActivity<?, ?>> {
        private OnDateSetListener() {
        }

        @Override
        public void onDateSet(BaseAppointmentActivity<?, ?> activity, long newDate) {
            ApptDataHolder clonedDataHolder = activity.getUiDataHolderClone();
            // The picked date is the first argument and the existing date-time (or now, when
            // empty) the second; the time listener below swaps these positions.
            clonedDataHolder.setDate(DateTools.mergeDateAndTime(newDate, clonedDataHolder.getDateSafe()));
            activity.setDataHolderAndRebuildUI(clonedDataHolder);
        }
    }

    public static class OnTimeSetListener implements PersistentDateTimeDialog.DateSetListener<BaseAppointmentActivity<?, ?>> {
        private OnTimeSetListener() {
        }

        @Override
        public void onDateSet(BaseAppointmentActivity<?, ?> activity, long newTime) {
            ApptDataHolder clonedDataHolder = activity.getUiDataHolderClone();
            // The existing date-time (or now) goes first and the picked time second.
            clonedDataHolder.setDate(DateTools.mergeDateAndTime(clonedDataHolder.getDateSafe(), newTime));
            activity.setDataHolderAndRebuildUI(clonedDataHolder);
        }
    }

    /**
     * Example: when the type changes to one that needs a time and the date is 0, the date becomes
     * now; when the new type needs no time, the date is reset to 0; a date that is already set is
     * kept for a type that needs a time.
     */
    public static class OnChooseAppointmentType implements PersistentPickListDialog.OnItemClickListener<BaseAppointmentActivity<?, ?>, PteType> {
        @Override
        public void onClick(BaseAppointmentActivity<?, ?> activity, PteType v) {
            ApptDataHolder clonedDataHolder = activity.getUiDataHolderClone();
            // Picking the current type again returns without rebuilding the UI.
            if (v == clonedDataHolder.getPteType()) {
                return;
            }

            clonedDataHolder.setPteType(v);
            if (v.isTimeRequired() && clonedDataHolder.isDateEmpty()) {
                clonedDataHolder.setDate(CurrentTimeProvider.currentLocalTime());
            } else if (!v.isTimeRequired()) {
                clonedDataHolder.setDate(0);
            }
            activity.setDataHolderAndRebuildUI(clonedDataHolder);
        }
    }
}
