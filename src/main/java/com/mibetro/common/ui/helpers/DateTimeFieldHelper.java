/*
 * Binds a pair of label/value rows to one datetime stored in an activity's data holder: one row
 * shows and edits the date, the other the time. onFillUI reads the value through a
 * DataHolderAdapter, formats it into both rows and wires each row to open a date or a time dialog.
 * On selection, the dialog's listener reads the holder again and merges the picked part with the
 * part it keeps. It then writes the result back through the same adapter and hands the holder to
 * the activity to rebuild its UI.
 */
package com.mibetro.common.ui.helpers;

import androidx.annotation.NonNull;

import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.dialogs.datetime.PersistentDateTimeDialog;
import com.mibetro.common.utils.tools.DateTools;

import java.io.Serializable;

public class DateTimeFieldHelper {

    public static <ActivityT extends ActivityWithDataHolder<DataHolderT, ?, ?>, DataHolderT extends BaseDataHolder>
    void onFillUI(@NonNull ActivityT activity,
                  @NonNull HorizontalLabelValueIconLayout dateField,
                  @NonNull HorizontalLabelValueIconLayout timeField,
                  @NonNull final DataHolderAdapter<DataHolderT> dataHolderAdapter) {

        // dateTime is read once here and captured by both click handlers, so each dialog opens at
        // the value shown when the UI was last filled.
        final DataHolderT dataHolder = activity.getUiDataHolderClone();
        final long dateTime = dataHolderAdapter.getDateTime(dataHolder);

        dateField.setValue(DateTools.formatDate(dateTime));
        dateField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                // The listener gets the adapter, not this holder, so on selection it reads the
                // activity's holder afresh instead of reusing the one captured here.
                activity.showDialog(PersistentDateTimeDialog.createDateDialog(dateTime, true, new OnDateSetListener<>(dataHolderAdapter)));
            }
        });

        timeField.setValue(DateTools.formatTime(dateTime));
        timeField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                activity.showDialog(PersistentDateTimeDialog.createTimeDialog(dateTime, true, new OnTimeSetListener<>(dataHolderAdapter)));
            }
        });
    }

    /**
     * When the time picker is set we merge the date from the datetime value of the object and the time from the selected time value
     */
    public static class OnTimeSetListener<ActivityT extends ActivityWithDataHolder<DataHolderT, ?, ?>, DataHolderT extends BaseDataHolder> implements PersistentDateTimeDialog.DateSetListener<ActivityT> {

        private final DataHolderAdapter<DataHolderT> _dataHolderAdapter;

        public OnTimeSetListener(@NonNull DataHolderAdapter<DataHolderT> dataHolderAdapter)    {
            _dataHolderAdapter = dataHolderAdapter;
        }

        @Override
        public void onDateSet(@NonNull ActivityT activity, long value) {
            // Here value is the picked time, and the date part comes from the holder's stored
            // datetime, so a date picked earlier is kept.
            final DataHolderT dataHolder = activity.getUiDataHolderClone();
            final long date = _dataHolderAdapter.getDateTime(dataHolder);
            _dataHolderAdapter.setDateTime(dataHolder, DateTools.mergeDateAndTime(date, value));

            activity.setDataHolderAndRebuildUI(dataHolder);
        }
    }

    /**
     * When the date picker is set we merge the time from the datetime value of the object and the date from the selected date value
     */
    public static class OnDateSetListener<ActivityT extends ActivityWithDataHolder<DataHolderT, ?, ?>, DataHolderT extends BaseDataHolder> implements PersistentDateTimeDialog.DateSetListener<ActivityT> {

        private final DataHolderAdapter<DataHolderT> _dataHolderAdapter;

        public OnDateSetListener(@NonNull DataHolderAdapter<DataHolderT> dataHolderAdapter)    {
            _dataHolderAdapter = dataHolderAdapter;
        }

        @Override
        public void onDateSet(@NonNull ActivityT activity, long date) {
            // Mirror of the time listener: the picked value supplies the date and the stored
            // datetime keeps its time, with the date passed first to mergeDateAndTime as in the
            // time listener.
            final DataHolderT dataHolder = activity.getUiDataHolderClone();
            final long value = _dataHolderAdapter.getDateTime(dataHolder);
            _dataHolderAdapter.setDateTime(dataHolder, DateTools.mergeDateAndTime(date, value));

            activity.setDataHolderAndRebuildUI(dataHolder);
        }
    }

    /**
     * Lets the helper read and write a datetime kept anywhere in a holder type. Because it extends
     * Serializable, implementations must hold only serializable state.
     */
    public interface DataHolderAdapter<DataHolderT extends BaseDataHolder> extends Serializable {
        long getDateTime(@NonNull DataHolderT dataHolderT);
        void setDateTime(@NonNull DataHolderT dataHolderT, long dateTime);
    }

}
