/*
 * Lets the user pick a date and a time, or clear both, and passes the combined value to the
 * caller's configuration. A caller builds a DateTimeConfig and passes it to showEditScreen. The
 * activity reads the config back in init, and DataHolder.createDataHolder reads the same extra to
 * seed a UIDataHolder from the start value. Field taps open date and time dialogs. Their
 * listeners, like the clear button, copy the current UIDataHolder, change one field and hand the
 * copy to setDataHolderAndRebuildUI, and onFillUI then redraws the fields. On save the merged
 * value goes to the config's handleResult, and the default handler returns it under INTENT_RESULT
 * with an OK result.
 */
package com.mibetro.common.ui.activities.edit;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.dialogs.datetime.PersistentDateTimeDialog;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.R;

public class EditDateTimeActivity
        extends ActivityWithDataHolder<EditDateTimeActivity.UIDataHolder, EditDateTimeActivity.DataHolder,
                EditDateTimeActivity.DataSource> {
    /**
     * One extra key links showEditScreen, init and DataHolder.createDataHolder, so all three read
     * and write the same config.
     */
    private static final String INTENT_CONFIG = "editDateTimeConfig";

    /**
     * DefaultDateTimeResultHandler writes this key and getEditDateTimeResult reads it.
     */
    static final String INTENT_RESULT = "editDateTimeResult";

    private HorizontalLabelValueIconLayout _dateField;
    private HorizontalLabelValueIconLayout _timeField;
    private Button _clearBtn;
    private Button _submitBtn;
    /**
     * Stays null until init runs, yet getTitleProvider, createUI, onFillUI, the menu, validation
     * and save all dereference it.
     */
    private DateTimeConfig _config;

    public static void showEditScreen(MibetroUiContext context, DateTimeConfig config, int requestCode) {
        Intent intent = context.createIntent(EditDateTimeActivity.class);
        IntentHelper.putExtra(intent, INTENT_CONFIG, config);
        context.startActivityForResult(intent, requestCode);
    }

    public static long getEditDateTimeResult(Intent data) {
        // A missing extra gives 0, and 0 is also what UIDataHolder.getValue returns for a cleared
        // value, so callers cannot tell the two apart.
        return data.getLongExtra(INTENT_RESULT, 0);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);

        _config = (DateTimeConfig) IntentHelper.getParcelableExtra(intent, INTENT_CONFIG);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromLS(_config.getTitle(), _config.getSubTitle());
    }

    @Override
    public void createUI() {
        LinearListView llv = new LinearListView(this);

        _dateField = createField(llv, R.string.date);
        _timeField = createField(llv, R.string.time);

        llv.addView(_dateField);
        llv.addView(_timeField);

        // A read-only config gets no button row at all, so only the two fields are shown.
        if (!_config.isReadOnly()) {
            LinearLayout actionLayout = new LinearLayout(this);
            actionLayout.setOrientation(LinearLayout.HORIZONTAL);

            // A required value cannot be cleared, so _clearBtn stays null in that case and
            // onFillUI has to check it.
            if (!_config.isRequired()) {
                _clearBtn = createClearButton();
                actionLayout.addView(_clearBtn);
            }
            _submitBtn = createSubmitButton();
            actionLayout.addView(_submitBtn);

            llv.addView(actionLayout);
        }
        setContentView(llv);
    }

    @Override
    public void onFillUI(DataHolder dataHolder, final UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);

        // An unset date is stored as 0 and shown as the N/A text.
        _dateField.setValue(getString(uiDataHolder.isDateSet() ? DateTools.formatDate(uiDataHolder.date) : LS.N_A));
        _dateField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                EditDateTimeActivity csSelf = EditDateTimeActivity.this;
                csSelf.showDialog(
                        PersistentDateTimeDialog.<EditDateTimeActivity>createDateDialog(uiDataHolder.date, true,
                                _config.isResetFirstDayOfWeek(), new OnDateSetListener()));
            }
        });

        _timeField.setValue(getString(uiDataHolder.isTimeSet() ? DateTools.formatTime(uiDataHolder.time) : LS.N_A));
        _timeField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                // An unset time holds the Long.MIN_VALUE marker, which is no usable time, so the
                // dialog opens at 0 instead.
                long time = uiDataHolder.isTimeSet() ? uiDataHolder.time : 0;
                EditDateTimeActivity csSelf = EditDateTimeActivity.this;
                csSelf.showDialog(
                        PersistentDateTimeDialog.<EditDateTimeActivity>createTimeDialog(time, true, new OnTimeSetListener()));
            }
        });

        if (_clearBtn != null) {
            // Clearing is offered only when at least one of date or time is set.
            _clearBtn.setEnabled(!uiDataHolder.isEmpty());
        }
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);

        PositiveButtonKind buttonKind = _config.getPositiveButtonKind();
        addCustomSaveMenuItem(menuBuilder, buttonKind.getTitle(), buttonKind.getIconResourceId());
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder dataHolder, ValidationMessageBuilder msgBuilder) {
        super.fillValidationMessageBuilder(dataHolder, msgBuilder);

        // A required value with neither part set gets a warning under the config title.
        if (_config.isRequired() && dataHolder.isEmpty()) {
            msgBuilder.addEmptyWarning(_config.getTitle());
        }
        // A half-filled value warns about the missing part. For example, date set and time still
        // EMPTY_TIME adds a warning for time.
        if (dataHolder.isTimeSet() && !dataHolder.isDateSet()) {
            msgBuilder.addEmptyWarning(R.string.date);
        }
        if (!dataHolder.isTimeSet() && dataHolder.isDateSet()) {
            msgBuilder.addEmptyWarning(R.string.time);
        }
    }

    @Override
    public boolean shouldShowSaveMenuItem(DataHolder dataHolder) {
        return false;
    }

    /**
     * Left empty because the fields are not editable widgets: every change already reaches the
     * holder through the clone-and-rebuild path.
     */
    @Override
    public void fillDataHolderImpl(UIDataHolder dataHolder) {
    }

    @Override
    public void save(UIDataHolder dataHolder) {
        // Passes 0 when both parts are empty, otherwise the date merged with the time.
        _config.handleResult(this, dataHolder.getValue());
    }

    private HorizontalLabelValueIconLayout createField(ViewGroup parent, int titleResId) {
        HorizontalLabelValueIconLayout field = FieldFactory.getHorizontalLabelValueArrowLayout(parent);
        field.setLabel(titleResId);

        return field;
    }

    private Button createSubmitButton() {
        Button btn = new Button(this);
        btn.setText(getString(_config.getPositiveButtonKind().getTitle()));
        // Width 0 with weight 1 on both buttons splits the row equally between them.
        btn.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        btn.setOnClickListener(getSubmitClickListener());

        return btn;
    }

    private Button createClearButton() {
        // Falls back to the generic clear text when the config names no negative title.
        LS title = _config.getNegativeButtonTitle() == null ? LS.fromResId(R.string.clear) : _config.getNegativeButtonTitle();
        Button btn = new Button(this);
        btn.setText(getString(title));
        btn.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        btn.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                // Clears a copy rather than the live holder, then hands the copy back so the UI is
                // rebuilt from it.
                UIDataHolder dataHolder = getUiDataHolderClone();
                dataHolder.clear();
                setDataHolderAndRebuildUI(dataHolder);
            }
        });

        return btn;
    }


    public static class UIDataHolder extends BaseDataHolder {
        /**
         * Marks an unset time. 0 cannot serve here because a time value of 0 counts as set.
         */
        public static final long EMPTY_TIME = Long.MIN_VALUE;

        public long date;
        public long time;

        public UIDataHolder(long value) {
            // A value of 0 means "no value", so both parts start unset. Any other value is split
            // into its day part and its time within that day.
            if (value != 0) {
                date = DateTools.getDatePart(value);
                time = DateTools.getTimeInsideDate(value);
            } else {
                date = 0;
                time = EMPTY_TIME;
            }
        }

        public UIDataHolder(ParcelReader reader) {
            super(reader);

            // Reads in the same order writeToParcel writes, after the base fields, so both methods
            // must change together.
            date = reader.readLong();
            time = reader.readLong();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);

            writer.writeLong(date);
            writer.writeLong(time);
        }

        public void clear() {
            date = 0;
            time = EMPTY_TIME;
        }

        public boolean isEmpty() {
            // Empty only when neither part is set. A lone date or a lone time counts as non-empty.
            return !(isDateSet() || isTimeSet());
        }

        public boolean isDateSet() {
            return date != 0;
        }

        public boolean isTimeSet() {
            return time != EMPTY_TIME;
        }

        public long getValue() {
            // Returns 0 for empty, matching the 0 start value that the constructor treats as
            // empty.
            if (isEmpty()) {
                return 0;
            }
            return DateTools.mergeDateAndTime(date, time);
        }
    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {
        }

        public DataHolder(AbstractDataHolder source) {
            super(source);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext ctx, Intent intent) {
            // Reads the config straight from the intent because this runs separately from the
            // activity's init.
            DateTimeConfig config = (DateTimeConfig) IntentHelper.getParcelableExtra(intent, INTENT_CONFIG);
            return new UIDataHolder(config.getStartValue());
        }
    }

    public static class DataSource extends EmptyDataSource<DataHolder> {
        public DataSource() {
        }

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            // The source holds no data of its own, so each request just yields a fresh DataHolder.
            return new DataHolder();
        }
    }

    public static class DateTimeConfig extends BaseConfig<Long> {
        private final long _startValue;
        private final boolean _resetFirstDayOfWeek;

        private DateTimeConfig(Builder builder) {
            super(builder);

            _startValue = builder._startValue;
            _resetFirstDayOfWeek = builder._resetFirstDayOfWeek;
        }

        private DateTimeConfig(ParcelReader reader) {
            super(reader);

            // Reads in the order writeToParcel writes: the start value, then the flag, both after
            // the base fields.
            _startValue = reader.readLong();
            _resetFirstDayOfWeek = reader.readBool();
        }

        public long getStartValue() {
            return _startValue;
        }

        public boolean isResetFirstDayOfWeek() {
            return _resetFirstDayOfWeek;
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);

            writer.writeLong(_startValue);
            writer.writeBool(_resetFirstDayOfWeek);
        }


        public static class DefaultDateTimeResultHandler extends SimpleResultHandler<Long> {
            public DefaultDateTimeResultHandler() {
            }

            public DefaultDateTimeResultHandler(ParcelReader reader) {
                super(reader);
            }

            @Override
            public void handleResult(BaseActivity activity, Long result) {
                // Puts the result with the Long boxed, and getEditDateTimeResult reads it back as
                // a long.
                Intent intent = new Intent();
                intent.putExtra(INTENT_RESULT, result);
                activity.finishWithOk(intent);
            }
        }

        public static class Builder extends BaseConfig.Init<Long, Builder> {
            /**
             * The default 0 makes the editor open empty, and resetFirstDayOfWeek defaults to true.
             */
            private long _startValue = 0;
            private boolean _resetFirstDayOfWeek = true;

            public Builder setStartValue(long value) {
                _startValue = value;
                return self();
            }

            /**
             * Returns nothing, unlike the other setters, so it cannot sit in a call chain.
             */
            public void setResetFirstDayOfWeek(boolean value) {
                _resetFirstDayOfWeek = value;
            }

            public Builder setDefaultHandler() {
                setHandler(new DefaultDateTimeResultHandler());
                return self();
            }

            @Override
            public DateTimeConfig build() {
                return new DateTimeConfig(this);
            }

            @Override
            public Builder self() {
                return this;
            }
        }
    }

    public static class OnDateSetListener implements PersistentDateTimeDialog.DateSetListener<EditDateTimeActivity> {
        /**
         * Only the activity creates these listeners, in onFillUI.
         */
        private OnDateSetListener() {
        }

        @Override
        public void onDateSet(EditDateTimeActivity activity, long newValue) {
            UIDataHolder dataHolder = activity.getUiDataHolderClone();
            // Replaces only the date part of the copy, and the time is left as it was.
            dataHolder.date = newValue;

            activity.setDataHolderAndRebuildUI(dataHolder);
        }
    }

    public static class OnTimeSetListener implements PersistentDateTimeDialog.DateSetListener<EditDateTimeActivity> {
        private OnTimeSetListener() {
        }

        @Override
        public void onDateSet(EditDateTimeActivity activity, long newValue) {
            UIDataHolder dataHolder = activity.getUiDataHolderClone();
            // Replaces only the time part, so a later clear or date pick does not disturb it.
            dataHolder.time = newValue;

            activity.setDataHolderAndRebuildUI(dataHolder);
        }
    }
}
