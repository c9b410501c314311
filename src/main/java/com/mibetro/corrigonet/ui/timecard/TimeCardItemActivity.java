/*
 * Runs the screen that adds or edits one time card item, which is either a timed labor entry or an
 * allowance. showAdd and showEdit put the mode into intent extras, init reads them, and
 * createDataSource picks a source whose holder builds the TimeCardItemDataHolder. onFillUI binds
 * that holder to the fields. Each field click opens a dialog, menu or list, and the result comes
 * back through a nested listener, action or navigation class that clones the UI holder, changes
 * one value and sets it back. On submit, fillDataHolderImpl derives the end time or duration,
 * fillValidationMessageBuilder adds warnings, and save sends one or more update messages in the
 * background before finishing with OK.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.content.Intent;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.edit.EditDateTimeActivity;
import com.mibetro.common.ui.activities.lists.OnlineSelectionListModel;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.controls.EditText;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.dialogs.ActionListDialogBuilder;
import com.mibetro.common.ui.dialogs.PersistentDurationDialog;
import com.mibetro.common.ui.dialogs.datetime.PersistentDateTimeDialog;
import com.mibetro.common.ui.helpers.StartExternalActivityHelper;
import com.mibetro.common.ui.inputfilters.DecimalInputFilter;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.staticdata.LaborCode;
import com.mibetro.corrigonet.staticdata.StaticData;
import com.mibetro.corrigonet.timecard.TimeCardItem;
import com.mibetro.corrigonet.timecard.TimeCardItemUpdateMessage;
import com.mibetro.corrigonet.ui.RequestCodes;
import com.mibetro.corrigonet.ui.impairments.CommunityListModel;
import com.mibetro.corrigonet.ui.wo.actions.LaborCodeListActivity;
import com.mibetro.corrigonet.ui.wo.costs.LaborDuration;
import com.mibetro.corrigonet.ui.wo.costs.WoCostsTools;
import com.mibetro.enterprise.R;

import java.math.BigDecimal;

/**
 * @noinspection deprecation
 */
public class TimeCardItemActivity extends ActivityWithDataHolder<TimeCardItemDataHolder, IEditDataHolder<TimeCardItemDataHolder>,
        EmptyDataSource<? extends IEditDataHolder<TimeCardItemDataHolder>>> {
    /**
     * Intent extra keys shared by the launch helpers, init and the data holders; whether
     * INTENT_TIME_CARD_ITEM is present is what decides add mode versus edit mode.
     */
    public static final String INTENT_TIME_CARD_DATE = "timeCardDate";
    public static final String INTENT_TIME_CARD_ITEM = "timeCardItem";
    public static final String INTENT_IS_ALLOWANCE = "isAllowance";

    /**
     * Applied to the comment field as its maximum length filter in createUI.
     */
    private static final int TIME_CARD_ITEM_COMMENT_MAX_LENGTH = 256;
    /**
     * Upper bound in minutes, used both as the duration dialog limit and as the threshold for the
     * over-length validation warning.
     */
    private static final int TIME_CARD_ITEM_MAX_DURATION_MINUTES = 599999999;

    /**
     * @noinspection UnusedDeclaration
     */
    public static void showAdd(MibetroUiContext context, long timeCardDate, boolean isAllowance) {
        // Add mode puts no item extra, only the date and the allowance flag, so init sets _isNew;
        // AddDataHolder later sets the start time from this intent.
        final Intent intent = context.createIntent(TimeCardItemActivity.class);
        intent.putExtra(INTENT_TIME_CARD_DATE, timeCardDate);
        intent.putExtra(INTENT_IS_ALLOWANCE, isAllowance);
        context.startActivity(intent);
    }

    public static void showEdit(MibetroUiContext context, TimeCardItem timeCardItem) {
        final Intent intent = context.createIntent(TimeCardItemActivity.class);
        // The item is wrapped in a TimeCardItemDataHolder under INTENT_TIME_CARD_ITEM;
        // EditDataHolder reads it back from the same key, and its presence makes init treat the
        // screen as an edit.
        IntentHelper.putExtra(intent, INTENT_TIME_CARD_ITEM, new TimeCardItemDataHolder(timeCardItem));
        // The allowance flag is copied from the item so that the title, labor code filter and
        // visible fields match the kind of item being edited.
        intent.putExtra(INTENT_IS_ALLOWANCE, timeCardItem.isAllowance());
        context.startActivity(intent);
    }

    /**
     * _isNew and _isAllowance are set in init and read by createDataSource, getTitleProvider,
     * onFillUI, validation and save, so init has to run before any of those.
     */
    private boolean _isNew;
    private HorizontalLabelValueIconLayout _workZoneField;
    private HorizontalLabelValueIconLayout _laborCodeField;
    private HorizontalLabelValueIconLayout _startDateTimeField;
    private HorizontalLabelValueIconLayout _endDateTimeField;
    private HorizontalLabelValueIconLayout _durationField;
    private DefaultEditFieldLayout _quantityField;
    private EditText _commentField;
    private TextView _infoField;
    private TextView _warningField;
    private boolean _isAllowance;

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // Edit mode is detected only by the presence of the item extra, not by its content.
        _isNew = !intent.hasExtra(INTENT_TIME_CARD_ITEM);
        // A missing flag means a timed labor entry, not an allowance.
        _isAllowance = intent.getBooleanExtra(INTENT_IS_ALLOWANCE, false);
    }

    @Override
    public EmptyDataSource<? extends IEditDataHolder<TimeCardItemDataHolder>>
    createDataSource(Intent intent) {
        // The add source builds a fresh holder with default values, and the edit source takes the
        // holder passed in the intent.
        return _isNew ? new AddDataSource() : new EditDataSource();
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        if (_isAllowance) {
            return StaticTitleProvider.fromResId(_isNew ? R.string.add_allowance : R.string.edit_allowance);
        } else {
            return StaticTitleProvider.fromResId(_isNew ? R.string.add_time_card_item : R.string.edit_time_card_item);
        }
    }

    @Override
    public void createUI() {
        // The keyboard stays hidden on open, because most fields are picked from dialogs and lists
        // rather than typed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.time_card_item);

        _warningField = (TextView) findViewById(R.id.time_card_item_warning);
        _infoField = (TextView) findViewById(R.id.time_card_item_info);

        _workZoneField = (HorizontalLabelValueIconLayout) findViewById(R.id.time_card_item_work_zone);
        _laborCodeField = (HorizontalLabelValueIconLayout) findViewById(R.id.time_card_item_labor_code);
        _startDateTimeField = (HorizontalLabelValueIconLayout) findViewById(R.id.time_card_item_start_date_time);
        _endDateTimeField = (HorizontalLabelValueIconLayout) findViewById(R.id.time_card_item_end_date_time);
        _durationField = (HorizontalLabelValueIconLayout) findViewById(R.id.time_card_item_duration);

        _quantityField = (DefaultEditFieldLayout) findViewById(R.id.time_card_item_quantity);

        _commentField = (EditText) findViewById(R.id.time_card_item_comment);
        _commentField.setMaxLengthFilter(TIME_CARD_ITEM_COMMENT_MAX_LENGTH);

        final Button saveButton = (Button) findViewById(R.id.time_card_item_save_btn);
        // Save goes through the base class submit listener rather than calling save directly.
        saveButton.setOnClickListener(getSubmitClickListener());
        saveButton.setText(getStringFromResId(R.string.action_save));
    }

    @Override
    public void onFillUI(IEditDataHolder<TimeCardItemDataHolder> dataSource,
                            final TimeCardItemDataHolder uiDataHolder) {
        super.onFillUI(dataSource, uiDataHolder);

        _warningField.setText(getStringFromResId(R.string.time_card_clock_in_out_warning));
        // The clock in/out warning applies only to recorded clock items that are not allowances.
        _warningField.setVisibility(uiDataHolder.isClockInOut() && !_isAllowance ? View.VISIBLE : View.GONE);

        _infoField.setText(getStringFromResId(R.string.time_card_truncate_labor_warning));
        // The truncation notice appears only when the one-day restriction is on and a new timed
        // item is being added, because only then does save split the labor into chunks.
        _infoField.setVisibility(getMibetroContext().getWorkflowSettings().isRestrictLaborToOneDay()
                && _isNew && !_isAllowance ? View.VISIBLE : View.GONE);

        // Work Zone
        _workZoneField.setLabel(R.string.work_zone);
        _workZoneField.setValue(uiDataHolder.getWorkZoneDisplayableName());
        _workZoneField.setValueGravity(Gravity.END);
        _workZoneField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                // Typed comment and quantity are copied into the holder before leaving the screen;
                // the result handlers clone that holder, so without this step the rebuilt UI would
                // lose the unsaved text.
                fillDataHolder();
                onWorkZoneFieldClick(uiDataHolder);
            }
        });

        // Labor Code
        final StaticData laborCodeOrUnknown = getMibetroContext().getStaticData().getLaborCodeOrUnknown(uiDataHolder.getLaborCodeId());

        _laborCodeField.setLabel(R.string.labor_code);
        _laborCodeField.setValue(laborCodeOrUnknown.getDisplayableName());
        _laborCodeField.setValueGravity(Gravity.END);
        _laborCodeField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                fillDataHolder();
                // The load mode limits the list to allowance codes or to time card codes, and the
                // chosen code comes back through LaborCodeResultHandler and
                // LaborCodeResultNavigation.
                LaborCodeListActivity.show(TimeCardItemActivity.this, uiDataHolder.getLaborCodeId(),
                        _isAllowance ? LaborCode.LoadMode.AllowanceOnly : LaborCode.LoadMode.TimeCardOnly,
                        new LaborCodeResultHandler());
            }
        });

        // Start Date/Time
        _startDateTimeField.setLabel(_isAllowance ? R.string.date : R.string.start_date_time);
        // The icon marks clock in/out times and shows whether the start is still the recorded
        // value; see getIconDrawableResId.
        _startDateTimeField.setLabelEndDrawable(getIconDrawableResId(uiDataHolder, true));
        _startDateTimeField.setValue(_isAllowance ? getString(DateTools.formatDate(uiDataHolder.getStartDateTime()))
                : getString(DateTools.formatDateTime(uiDataHolder.getStartDateTime()))
        );
        _startDateTimeField.setValueGravity(Gravity.END);
        _startDateTimeField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                fillDataHolder();

                // Allowances open a date-only dialog directly, while timed items get the action
                // menu built by StartDateTimeFieldHelper.
                if (_isAllowance) {
                    showDialog(PersistentDateTimeDialog.createDateDialog(uiDataHolder.getStartDateTime(), true, new OnStartDateTimeChanged()));
                } else {
                    new StartDateTimeFieldHelper().onClick(TimeCardItemActivity.this, uiDataHolder);
                }
            }
        });

        // End Date/Time
        _endDateTimeField.setVisibility(uiDataHolder.isPending()
                || _isNew
                || _isAllowance
                ? View.GONE : View.VISIBLE);
        _endDateTimeField.setLabel(R.string.end_date_time);
        _endDateTimeField.setLabelEndDrawable(getIconDrawableResId(uiDataHolder, false));
        _endDateTimeField.setValue(getString(DateTools.formatDateTime(uiDataHolder.getEndDateTime())));
        _endDateTimeField.setValueGravity(Gravity.END);
        _endDateTimeField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                fillDataHolder();
                new EndDateTimeFieldHelper().onClick(TimeCardItemActivity.this, uiDataHolder);
            }
        });

        // Duration
        _durationField.setVisibility(_isNew && !_isAllowance ? View.VISIBLE : View.GONE);
        _durationField.setLabel(R.string.total_labor_combined);
        _durationField.setValue(DateTools.formatDurationUnrolled(uiDataHolder.getDuration()));
        _durationField.setValueGravity(Gravity.END);
        _durationField.setOnClickListenerAndArrow(new SafeClickListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void handle() {
                fillDataHolder();

                int maxDuration;

                if(_isNew) {
                    maxDuration = TIME_CARD_ITEM_MAX_DURATION_MINUTES;
                } else {
                    maxDuration =  uiDataHolder.getDuration() > TIME_CARD_ITEM_MAX_DURATION_MINUTES
                            ? 9999999 : TIME_CARD_ITEM_MAX_DURATION_MINUTES;
                }

                // The dialog result arrives in OnDurationChangeListener, which stores the minutes
                // and rebuilds the UI.
                showDialog(new PersistentDurationDialog(
                        LS.fromResId(R.string.total_labor_combined),
                        new OnDurationChangeListener(),
                        uiDataHolder.getDuration(),
                        maxDuration,
                        false));
            }
        });

        // Quantity
        _quantityField.setVisibility(_isAllowance ? View.VISIBLE : View.GONE);
        _quantityField.setLabel(R.string.quantity);
        // The current quantity is shown formatted, and the filter from the context limits which
        // decimal input the field accepts.
        _quantityField.setValue(getString(LS.formatDecimalQuantity(uiDataHolder.getQuantity())));
        _quantityField.setDecimalInputFilter(DecimalInputFilter.createAllowanceQuantityFilter(getMibetroContext()));
        _quantityField.setSelectAllOnFocus(true);

        _commentField.setText(uiDataHolder.getComment());
    }

    /**
     * Builds the work zone menu: Edit is always offered, and Delete only when a work zone is
     * already set, so an empty zone cannot be deleted.
     */
    private void onWorkZoneFieldClick(TimeCardItemDataHolder uiDataHolder) {
        final ActionListDialogBuilder<TimeCardItemActivity> builder = new ActionListDialogBuilder<TimeCardItemActivity>();
        builder.add(R.string.edit, new EditWorkZoneAction());
        if (uiDataHolder.hasWorkZone()) {
            builder.add(R.string.delete, new DeleteWorkZoneAction());
        }
        builder.setAddDismissChoice(true);
        builder.setTitle(R.string.select_action);
        builder.showDialogOrAction(this);
    }

    /**
     * Returns 0 for items that are not clock in/out. Otherwise it returns blue while the chosen
     * field still holds its recorded value and orange once it was modified; for example, an
     * unmodified start with isStart true gives blue, and a modified end with isStart false gives
     * orange.
     */
    private int getIconDrawableResId(TimeCardItemDataHolder uiDataHolder, boolean isStart) {
        if (!uiDataHolder.isClockInOut()) {
            return 0;
        }
        final boolean isStartUnchanged = !uiDataHolder.isStartDateTimeModified() && isStart;
        final boolean isEndUnchanged = !uiDataHolder.isEndDateTimeModified() && !isStart;
        return isStartUnchanged || isEndUnchanged ? R.drawable.tc_automatic_record_blue : R.drawable.tc_automatic_record_orange;
    }

    /**
     * Copies typed values into the holder and then keeps start, end and duration consistent, with
     * one rule for each mode.
     */
    @Override
    public void fillDataHolderImpl(TimeCardItemDataHolder dataHolder) {
        dataHolder.setComment(_commentField.getStringValue());
        dataHolder.setQuantity(_quantityField.getBigDecimalValue());

        if (_isNew) {
            // New items store start plus duration; for example, a start of 09:00 with 90 minutes
            // gives an end of 10:30.
            dataHolder.setEndDateTime(DateTools.addMinutesToDate(dataHolder.getStartDateTime(), dataHolder.getDuration()));
        } else if (dataHolder.isPending()) {
            // Pending items have no end yet, so both values are forced to zero.
            dataHolder.setDuration(0);
            dataHolder.setEndDateTime(0);
        } else {
            // Edited items derive whole minutes from the millisecond gap, with integer division
            // truncating: 09:00 to 10:30:30 is 5,430,000 ms, which gives 90 minutes, and a
            // negative gap gives a negative duration.
            dataHolder.setDuration((int) ((dataHolder.getEndDateTime() - dataHolder.getStartDateTime()) / 60000L));
        }
    }

    /**
     * Adds warnings on top of the base checks; each one names a separate condition, so several can
     * appear together.
     */
    @Override
    public void fillValidationMessageBuilder(TimeCardItemDataHolder dataHolder,
                                                ValidationMessageBuilder builder) {
        super.fillValidationMessageBuilder(dataHolder, builder);

        if (dataHolder.isPending()) {
            // Don't generate warnings for pending time card items
            return;
        }

        // A manual item with zero minutes is flagged as hours without labor.
        if (dataHolder.isManual()
                && dataHolder.getDuration() == 0) {
            builder.addWarning(R.string.hours_without_labor);
        }

        if (dataHolder.getDuration() > TIME_CARD_ITEM_MAX_DURATION_MINUTES) {
            builder.addWarning(LS.fromResId(R.string.labor_duration_exceeds_allowable_length,
                    DateTools.formatDurationUnrolled(TIME_CARD_ITEM_MAX_DURATION_MINUTES)));
        }

        // Compares raw timestamps, so an end even one millisecond before the start is flagged.
        if (dataHolder.getStartDateTime() > dataHolder.getEndDateTime()) {
            builder.addWarning(R.string.end_date_time_earlier_start_date_time);
        }

        if (getMibetroContext().getWorkflowSettings().isRestrictLaborToOneDay()) {
            // For new items, LaborDuration decides whether the span will be cut at midnight, which
            // is the same test save uses to split it.
            final LaborDuration laborDuration = new LaborDuration(dataHolder.getStartDateTime(), dataHolder.getDuration(),
                    getMibetroContext().getWorkflowSettings());

            if (_isNew && laborDuration.isTruncated()) {
                builder.addWarning(R.string.in_settings_labor_across_midnight_is_prohibited_open_new_item_promt);
            } else if (!_isNew && dataHolder.getDuration() > WoCostsTools.getDurationTillMidnight(dataHolder.getStartDateTime())) {
                builder.addWarning(R.string.in_settings_labor_across_midnight_is_prohibited_edit_item_promt);
            }
        }

        // compareTo greater than zero means the quantity is below one, so 0.5 is flagged while
        // exactly 1 is not.
        if (_isAllowance && BigDecimal.ONE.compareTo(dataHolder.getQuantity()) > 0) {
            builder.addWarning(R.string.allowance_quantity_less_then_one);
        }
    }

    @Override
    public void save(final TimeCardItemDataHolder dataHolder) {
        // The send runs as a background save task, and the activity closes with OK only after it
        // completes.
        executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
            @Override
            public void makeBackgroundJobImpl() throws Exception {
                final Operation operation = _isNew ? Operation.INSERT : Operation.UPDATE;

                //Split and send many message, if laborDuration is truncated
                if (_isNew && getContext().getWorkflowSettings().isRestrictLaborToOneDay()) {
                    final LaborDuration laborDuration = new LaborDuration(dataHolder.getStartDateTime(),
                            dataHolder.getDuration(), getContext().getWorkflowSettings());

                    final WoCostsTools.DurationChunk[] chunks = laborDuration.getChunks();

                    for (int i = 0; i < chunks.length; i++) {
                        final WoCostsTools.DurationChunk chunk = chunks[i];

                        // The same holder is overwritten for each chunk before its message is
                        // built, so each message carries that chunk's start, duration and end, and
                        // the holder keeps the last chunk after the loop.
                        dataHolder.setStartDateTime(chunk.startDateTime);
                        dataHolder.setDuration(chunk.duration);
                        dataHolder.setEndDateTime(DateTools.addMinutesToDate(chunk.startDateTime, chunk.duration));

                        getContext().getMessageManager().sendMessageOnline(
                                new TimeCardItemUpdateMessage(operation, dataHolder.getTimeCardItem(), -i));
                    }
                } else {
                    // Edits, and inserts without the restriction, go out as a single message with
                    // the item as filled.
                    getContext().getMessageManager().sendMessageOnline(
                            new TimeCardItemUpdateMessage(operation, dataHolder.getTimeCardItem()));
                }
            }

            @Override
            public void handleResult(MibetroUiContext context) {
                context.finishWithOk();
            }
        });
    }

    /**
     * Handles results from the work zone list and the start and end date editors. It clones the
     * holder once, applies whichever value came back, and sets it only if something changed, so
     * unrelated request codes leave the UI untouched.
     */
    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);

        TimeCardItemDataHolder newDataHolder = null;

        if (requestCode == OnlineSelectionListModel.REQUEST_CODE_LIST
                && IntentHelper.getNotNullExtras(data).containsKey("community")) {
            newDataHolder = getUiDataHolderClone();
            newDataHolder.setWorkZone((BaseOnlineListDataObject) IntentHelper.getParcelableExtra(data, "community"));
        }

        if (requestCode == EDIT_START_DATE_REQUEST_CODE) {
            if (newDataHolder == null) {
                newDataHolder = getUiDataHolderClone();
            }
            newDataHolder.setStartDateTime(EditDateTimeActivity.getEditDateTimeResult(data));
        }

        if (requestCode == EDIT_END_DATE_REQUEST_CODE) {
            if (newDataHolder == null) {
                newDataHolder = getUiDataHolderClone();
            }
            newDataHolder.setEndDateTime(EditDateTimeActivity.getEditDateTimeResult(data));
        }

        if (newDataHolder != null) {
            setDataHolder(newDataHolder);
        }
    }

    /**
     * Opens the community list for the signed-in user; the chosen entry returns through onOkResult
     * under the list request code with a community extra.
     */
    public static class EditWorkZoneAction extends SimpleActivityAction<TimeCardItemActivity> {
        public EditWorkZoneAction() {
        }

        /**
         * The reader constructor rebuilds the action from a parcel, and it has no fields of its
         * own beyond the base class.
         */
        public EditWorkZoneAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onAction(TimeCardItemActivity activity) {
            final CommunityListModel communityListModel = new CommunityListModel(
                    LS.fromResId(2131820861),
                    activity.getMibetroContext().getSession().getUserId()
            );
            communityListModel.showFirstActivity(activity);
        }
    }

    /**
     * Clears the work zone on a clone and rebuilds the UI, so the Delete entry disappears with it.
     */
    public static class DeleteWorkZoneAction extends SimpleActivityAction<TimeCardItemActivity> {
        public DeleteWorkZoneAction() {
        }

        public DeleteWorkZoneAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onAction(TimeCardItemActivity activity) {
            final TimeCardItemDataHolder newDataHolder = activity.getUiDataHolderClone();
            newDataHolder.setWorkZone(null);
            activity.setDataHolderAndRebuildUI(newDataHolder);
        }
    }

    /**
     * Shared base for the start and end field menus, where subclasses supply which timestamp,
     * modified flag, location, listener and revert step to use. It holds no state, so
     * writeToParcel writes nothing and the reader constructor reads nothing, which keeps the two
     * sides symmetric.
     */
    public static abstract class DateTimeFieldHelper implements MibetroParcelable {
        public DateTimeFieldHelper() {
        }

        public DateTimeFieldHelper(ParcelReader reader) {
        }

        public abstract PersistentDateTimeDialog.DateSetListener<TimeCardItemActivity> getDateSetListener();

        public abstract LS getLocationLabel();

        public abstract long getDateTime(TimeCardItemDataHolder uiDataHolder);

        public abstract boolean isModified(TimeCardItemDataHolder uiDataHolder);

        public abstract Pair<Double, Double> getLocation(TimeCardItemDataHolder uiDataHolder);

        public abstract void revertDateTime(TimeCardItemDataHolder uiDataHolder);

        /**
         * Edit is always listed. Revert appears only for a clock in/out value that was modified,
         * and View on map only for a clock in/out item with a recorded location; a null location
         * hides that entry.
         */
        public void onClick(TimeCardItemActivity activity, TimeCardItemDataHolder uiDataHolder) {
            final Pair<Double, Double> location = getLocation(uiDataHolder);
            final ActionListDialogBuilder<TimeCardItemActivity> builder = new ActionListDialogBuilder<TimeCardItemActivity>();
            builder.add(R.string.edit, new EditDateTimeAction(getDateTime(uiDataHolder), getDateSetListener()));
            if (uiDataHolder.isClockInOut() && isModified(uiDataHolder)) {
                builder.add(R.string.revert_to_recorded, new RevertDateTimeAction(this));
            }
            if (uiDataHolder.isClockInOut() && location != null) {
                builder.add(R.string.view_on_map, new ShowLocationAction(getLocationLabel(), location.first, location.second));
            }
            builder.setAddDismissChoice(true);
            builder.setTitle(R.string.select_action);
            builder.showDialogOrAction(activity);
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
        }
    }

    /**
     * Carries the starting timestamp and the listener that receives the picked value, and both go
     * into the parcel.
     */
    public static class EditDateTimeAction extends SimpleActivityAction<TimeCardItemActivity> {
        private final long _dateTime;
        private final PersistentDateTimeDialog.DateSetListener<TimeCardItemActivity> _listener;

        public EditDateTimeAction(long dateTime, PersistentDateTimeDialog.DateSetListener<TimeCardItemActivity> listener) {
            _dateTime = dateTime;
            _listener = listener;
        }

        @SuppressWarnings("unchecked")
        private EditDateTimeAction(ParcelReader reader) {
            super(reader);
            this._dateTime = reader.readLong();
            this._listener = (PersistentDateTimeDialog.DateSetListener<TimeCardItemActivity>) reader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeLong(_dateTime);
            writer.writeSerializable(_listener);
        }

        @Override
        public void onAction(TimeCardItemActivity activity) {
            // Shows the date and time dialogs starting from the stored timestamp, and the listener
            // applies the result to the activity.
            activity.showDialog(
                    PersistentDateTimeDialog.createDateAndTimeDialogs(_dateTime, true, _listener));
        }
    }

    /**
     * Holds the map label and coordinates, parcelled as title, latitude, longitude in that fixed
     * order.
     */
    public static class ShowLocationAction extends SimpleActivityAction<TimeCardItemActivity> {
        private final LS _title;
        private final double _lat;
        private final double _lng;

        public ShowLocationAction(LS title, double lat, double lng) {
            _title = title;
            _lat = lat;
            _lng = lng;
        }

        private ShowLocationAction(ParcelReader reader) {
            super(reader);
            _title = (LS) reader.readSerializable();
            _lat = reader.readDouble();
            _lng = reader.readDouble();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeSerializable(_title);
            writer.writeDouble(_lat);
            writer.writeDouble(_lng);
        }

        @Override
        public void onAction(TimeCardItemActivity activity) {
            StartExternalActivityHelper.showCoordinatesOnMap(activity, _title, _lat, _lng);
        }
    }

    /**
     * Stateless handler passed to the labor code list, which turns the chosen code into a
     * navigation back to this activity.
     */
    public static class LaborCodeResultHandler implements LaborCodeListActivity.ResultHandler {
        public LaborCodeResultHandler() {
        }

        private LaborCodeResultHandler(ParcelReader reader) {
        }

        @Override
        public CompoundNavigation handleResult(LaborCode laborCode) {
            return new LaborCodeResultNavigation(laborCode);
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
        }
    }


    /**
     * The target is this activity class, and the chosen labor code travels in the parcel until it
     * is applied.
     */
    public static class LaborCodeResultNavigation extends BaseSimpleTargetNavigation {
        private final LaborCode _laborCode;

        public LaborCodeResultNavigation(LaborCode laborCode) {
            super(TimeCardItemActivity.class);
            _laborCode = laborCode;
        }

        public LaborCodeResultNavigation(ParcelReader reader) {
            super(reader);
            _laborCode = (LaborCode) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_laborCode);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext forwardContext) {
            // The cast relies on the forward context being the target activity given to the super
            // constructor.
            final TimeCardItemActivity activity = (TimeCardItemActivity) forwardContext;
            final TimeCardItemDataHolder newDataHolder = activity.getUiDataHolderClone();
            newDataHolder.setLaborCodeId(_laborCode.getServerId());
            activity.setDataHolder(newDataHolder);
            // Only the labor code id is stored; returning NoNavigation leaves the user on this
            // screen with the updated holder.
            return CompoundNavigation.NavigationKind.NoNavigation;
        }
    }

    /**
     * Holds the field helper so that one action class can revert either the start or the end
     * value.
     */
    public static class RevertDateTimeAction extends SimpleActivityAction<TimeCardItemActivity> {
        private final DateTimeFieldHelper _dateTimeFieldHelper;

        public RevertDateTimeAction(DateTimeFieldHelper dateTimeFieldHelper) {
            _dateTimeFieldHelper = dateTimeFieldHelper;
        }

        private RevertDateTimeAction(ParcelReader reader) {
            super(reader);
            _dateTimeFieldHelper = (DateTimeFieldHelper) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_dateTimeFieldHelper);
        }

        @Override
        public final void onAction(TimeCardItemActivity activity) {
            // The change is made on a clone, and the UI is then rebuilt from it so the icon and
            // menu reflect the reverted state.
            final TimeCardItemDataHolder timeCardItemDataHolder = activity.getUiDataHolderClone();
            _dateTimeFieldHelper.revertDateTime(timeCardItemDataHolder);
            activity.setDataHolderAndRebuildUI(timeCardItemDataHolder);
        }
    }

    /**
     * Binds the shared menu to the start value, its recorded location and OnStartDateTimeChanged.
     */
    @SuppressWarnings("unchecked")
    public static class StartDateTimeFieldHelper extends DateTimeFieldHelper {
        public StartDateTimeFieldHelper() {
        }

        private StartDateTimeFieldHelper(ParcelReader reader) {
            super(reader);
        }

        @Override
        public PersistentDateTimeDialog.DateSetListener<TimeCardItemActivity> getDateSetListener() {
            return new OnStartDateTimeChanged();
        }

        @Override
        public LS getLocationLabel() {
            return LS.fromResId(R.string.start_location);
        }

        @Override
        public long getDateTime(TimeCardItemDataHolder uiDataHolder) {
            return uiDataHolder.getStartDateTime();
        }

        @Override
        public boolean isModified(TimeCardItemDataHolder uiDataHolder) {
            return uiDataHolder.isStartDateTimeModified();
        }

        @Override
        public Pair<Double, Double> getLocation(TimeCardItemDataHolder uiDataHolder) {
            return uiDataHolder.getStartLocation();
        }

        @Override
        public void revertDateTime(TimeCardItemDataHolder uiDataHolder) {
            uiDataHolder.revertStartDateTime();
        }
    }

    /**
     * Binds the shared menu to the end value, its recorded location and OnEndDateTimeChanged.
     */
    @SuppressWarnings("unchecked")
    public static class EndDateTimeFieldHelper extends DateTimeFieldHelper {
        public EndDateTimeFieldHelper() {
        }

        private EndDateTimeFieldHelper(ParcelReader reader) {
            super(reader);
        }

        @Override
        public PersistentDateTimeDialog.DateSetListener<TimeCardItemActivity> getDateSetListener() {
            return new OnEndDateTimeChanged();
        }

        @Override
        public LS getLocationLabel() {
            return LS.fromResId(R.string.end_location);
        }

        @Override
        public long getDateTime(TimeCardItemDataHolder uiDataHolder) {
            return uiDataHolder.getEndDateTime();
        }

        @Override
        public boolean isModified(TimeCardItemDataHolder uiDataHolder) {
            return uiDataHolder.isEndDateTimeModified();
        }

        @Override
        public Pair<Double, Double> getLocation(TimeCardItemDataHolder uiDataHolder) {
            return uiDataHolder.getEndLocation();
        }

        @Override
        public void revertDateTime(TimeCardItemDataHolder uiDataHolder) {
            uiDataHolder.revertEndDateTime();
        }
    }

    /**
     * The private constructor limits creation to this activity's code, the start field click and
     * StartDateTimeFieldHelper.
     */
    public static class OnStartDateTimeChanged implements PersistentDateTimeDialog.DateSetListener<TimeCardItemActivity> {
        private OnStartDateTimeChanged() {
        }

        @Override
        public void onDateSet(TimeCardItemActivity activity, long date) {
            final TimeCardItemDataHolder newDataHolder = activity.getUiDataHolderClone();
            newDataHolder.setStartDateTime(date);
            activity.setDataHolderAndRebuildUI(newDataHolder);
        }
    }

    public static class OnEndDateTimeChanged implements PersistentDateTimeDialog.DateSetListener<TimeCardItemActivity> {
        private OnEndDateTimeChanged() {
        }

        @Override
        public void onDateSet(TimeCardItemActivity activity, long date) {
            // Only the end time changes; the duration is recomputed from start and end in
            // fillDataHolderImpl on submit.
            final TimeCardItemDataHolder newDataHolder = activity.getUiDataHolderClone();
            newDataHolder.setEndDateTime(date);
            activity.setDataHolderAndRebuildUI(newDataHolder);
        }
    }

    /**
     * Builds the holder for a new item: the allowance flag from the intent, the start time from
     * the intent, and the default allowance or time labor code from static data.
     */
    public static class AddDataHolder extends AbstractDataHolder
            implements IEditDataHolder<TimeCardItemDataHolder> {
        public AddDataHolder() {
        }

        public AddDataHolder(AddDataHolder dataHolder) {
            super(dataHolder);
        }

        @Override
        public TimeCardItemDataHolder createDataHolder(MibetroContext context, Intent intent) {
            boolean isAllowance = intent.getBooleanExtra(INTENT_IS_ALLOWANCE, false);

            final TimeCardItemDataHolder timeCardItemDataHolder = new TimeCardItemDataHolder(isAllowance);
            timeCardItemDataHolder.setStartDateTimeFromIntent(intent);

            final LaborCode laborCode = isAllowance
                    ? context.getStaticData().getTimeCardDefaultAllowanceLaborCode()
                    : context.getStaticData().getTimeCardDefaultTimeLaborCode();

            timeCardItemDataHolder.setLaborCodeId(laborCode.getServerId());
            return timeCardItemDataHolder;
        }
    }

    /**
     * Source for add mode whose empty holder is an AddDataHolder, and the reader constructor
     * restores it from a parcel.
     */
    public static class AddDataSource extends EmptyDataSource<AddDataHolder> {
        public AddDataSource(ParcelReader reader) {
            super(reader);
        }

        public AddDataSource() {
        }

        @Override
        public AddDataHolder createEmptyDataHolder() {
            return new AddDataHolder();
        }
    }

    /**
     * For edit mode, returns the holder that showEdit placed in the intent under
     * INTENT_TIME_CARD_ITEM.
     */
    public static class EditDataHolder extends AbstractDataHolder
            implements IEditDataHolder<TimeCardItemDataHolder> {
        public EditDataHolder() {
        }

        public EditDataHolder(EditDataHolder dataHolder) {
            super(dataHolder);
        }

        @Override
        public TimeCardItemDataHolder createDataHolder(MibetroContext context, Intent intent) {
            return (TimeCardItemDataHolder) IntentHelper.getParcelableExtra(intent, INTENT_TIME_CARD_ITEM);
        }
    }

    /**
     * Source for edit mode whose empty holder is an EditDataHolder.
     */
    public static class EditDataSource extends EmptyDataSource<EditDataHolder> {
        public EditDataSource(ParcelReader reader) {
            super(reader);
        }

        public EditDataSource() {
        }

        @Override
        public EditDataHolder createEmptyDataHolder() {
            return new EditDataHolder();
        }
    }

    /**
     * Receives minutes from the duration dialog, stores them on a clone and rebuilds the UI, so
     * the derived end time follows on submit.
     */
    public static class OnDurationChangeListener implements PersistentDurationDialog.OnDurationChangedListener<TimeCardItemActivity> {
        private OnDurationChangeListener() {
        }

        @Override
        public void onDurationSet(TimeCardItemActivity activity, int duration) {
            final TimeCardItemDataHolder newDataHolder = activity.getUiDataHolderClone();
            newDataHolder.setDuration(duration);
            activity.setDataHolderAndRebuildUI(newDataHolder);
        }
    }

    /**
     * Local aliases of the shared request codes that onOkResult matches for returned start and end
     * date edits.
     */
    private static final int EDIT_START_DATE_REQUEST_CODE = RequestCodes.EDIT_START_DATE_REQUEST_CODE;
    private static final int EDIT_END_DATE_REQUEST_CODE = RequestCodes.EDIT_END_DATE_REQUEST_CODE;
}
