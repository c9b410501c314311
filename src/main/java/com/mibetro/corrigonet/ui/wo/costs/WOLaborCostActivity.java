/*
 * Provides the screen for adding or editing one labor cost of a work order, also reached from work
 * order check-in and check-out actions and from a time card. Launch extras decide the scenario:
 * `init` stores them, `createDataSource` picks an add or edit data source, and the data holder
 * builds the editable `WOLaborCostDataHolder`. `onFillUI` binds the fields. The labor code and
 * employee pickers report back through parcelable navigation objects, which trigger a local or
 * online rate lookup before the UI holder is replaced. Saving writes one or more `WOLaborCost`
 * records, queues a message for each, and may check whether the time card week is read-only. It
 * then either runs the pending work order action or finishes.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.asynctask.PreLoadOnlineListDataSourceAsyncTask;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.controls.DefaultSwitchFieldLayout;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.AbstractDataSourceWithWO;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.ui.dialogs.PersistentDurationDialog;
import com.mibetro.common.ui.helpers.DateTimeFieldHelper;
import com.mibetro.common.ui.inputfilters.DecimalInputFilter;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyValue;
import com.mibetro.corrigonet.staticdata.LaborCode;
import com.mibetro.corrigonet.timecard.TimeCardItem;
import com.mibetro.corrigonet.ui.timecard.SimpleTimeCardWeekDataSource;
import com.mibetro.corrigonet.ui.timecard.TimeCardWeekSummaryDataHolder;
import com.mibetro.corrigonet.ui.wo.WOChildDataSource;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContextHelper;
import com.mibetro.corrigonet.ui.wo.actions.LaborCodeListActivity;
import com.mibetro.corrigonet.ui.wo.actions.actions.BaseWoAction;
import com.mibetro.corrigonet.ui.wo.assignment.EmployeeListDataSource;
import com.mibetro.corrigonet.ui.wo.assignment.FilterByTeamEditorActivity;
import com.mibetro.corrigonet.wo.CostCategory;
import com.mibetro.corrigonet.wo.Tech;
import com.mibetro.corrigonet.wo.WOLaborCost;
import com.mibetro.corrigonet.wo.WOLaborCostMessage;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Three UI-level scenarios come from the launch extras. No cost id means add, a cost id means
 * edit, and a non-null work order action adds a check-in or check-out flavour on top of add. Most
 * UI and save branches test these through `isAddScenario`, `isCheckInActionScenario` and
 * `isCheckOutActionScenario`.
 */
public class WOLaborCostActivity extends ActivityWithDataHolder<WOLaborCostDataHolder, WOLaborCostActivity.BaseDataHolder, WOLaborCostActivity.BaseDataSource<WOLaborCostActivity.BaseDataHolder>> implements WorkOrderUiContext {

    /**
     * Work order storage id from the intent. It is used to look up the work order for currency and
     * to build new costs.
     */
    private StorageId _woId;
    /**
     * Null when no "costId" extra was given, which is what makes `isAddScenario` true.
     */
    private StorageId _costId;
    /**
     * Pending check-in or check-out action, or null. After a save it is executed instead of simply
     * finishing.
     */
    private BaseWoAction _action;
    private static final String INTENT_ACTION = "action";
    private static final String INTENT_START_TIME = "startDateTIme";
    private static final String INTENT_DURATION = "duration";
    private static final String INTENT_TIMECARD_ITEM_DATA = "timeCardItemData";
    /**
     * Upper bound in minutes passed to the duration dialog.
     */
    public static final int LABOR_COST_MAX_DURATION_MINUTES = 9999999;

    /**
     * User setting holding the labor code chosen on the last check-in save.
     * `AddDataHolder.createDataHolder` reads it back to preselect the code on the next check-in.
     */
    private static final String TRAVEL_LABOR_CODE_ID_SETTINGS_KEY = "travelLaborCodeId";
    private TextView _hint;
    private TextView _warning;
    private HorizontalLabelValueIconLayout _resourceField;
    private DefaultSwitchFieldLayout _nonBillable;
    private HorizontalLabelValueIconLayout _startTimeField;
    private HorizontalLabelValueIconLayout _startDateField;
    private HorizontalLabelValueIconLayout _laborCodeField;
    private HorizontalLabelValueIconLayout _durationField;
    private DefaultEditFieldLayout _rateField;
    private HorizontalLabelValueIconLayout _amountField;
    private Button _deleteBtn;
    /**
     * Set only when the screen is launched through `showForTimeCardWoLabor`. It gates the time
     * card warning and the read-only week check after saving.
     */
    private TimeCardItemData _timeCardItemData;

    /**
     * Applies the switch state to a clone of the UI holder and stores it back. `onFillUI` detaches
     * this listener while setting the switch from the holder, so that programmatic change does not
     * feed back into `setDataHolder`.
     */
    final private CompoundButton.OnCheckedChangeListener _nonBillableChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            WOLaborCostDataHolder uiDataHolder = getUiDataHolderClone();
            uiDataHolder.setNonBillable(isChecked);
            setDataHolder(uiDataHolder);
        }
    };

    /**
     * Launches the add screen during check-out. The start time and duration are read by
     * `AddDataHolder.createDataHolder`, where the duration is rounded and may be corrected for the
     * one-day rule.
     */
    public static void showOnCheckOut(MibetroUiContext context, StorageId woId, long dateTime, int duration, BaseWoAction action) {
        Intent intent = context.createIntent(WOLaborCostActivity.class);
        IntentHelper.putWoId(intent, woId);
        intent.putExtra(INTENT_START_TIME, dateTime);
        intent.putExtra(INTENT_DURATION, duration);
        IntentHelper.putExtra(intent, INTENT_ACTION, action);
        context.startActivity(intent);
    }

    /**
     * Launches the add screen during check-in. No start time or duration extras are passed, so the
     * holder starts at the current local time with a duration of 0.
     */
    public static void showForCheckIn(MibetroUiContext context, StorageId woId, BaseWoAction action) {
        Intent intent = context.createIntent(WOLaborCostActivity.class);
        IntentHelper.putWoId(intent, woId);
        IntentHelper.putExtra(intent, INTENT_ACTION, action);
        context.startActivity(intent);
    }

    /**
     * Launches the edit screen from a time card. The "costId" key must match the one read in
     * `init`, since a non-null cost id is what selects the edit scenario.
     */
    public static void showForTimeCardWoLabor(MibetroUiContext context, StorageId woId, StorageId costId, TimeCardItemData timeCardItemData) {
        Intent intent = context.createIntent(WOLaborCostActivity.class);
        IntentHelper.putWoId(intent, woId);
        intent.putExtra("costId", costId);
        IntentHelper.putExtra(intent, INTENT_TIMECARD_ITEM_DATA, timeCardItemData);
        context.startActivity(intent);
    }

    /**
     * Returns the given rate's value, or the workflow default labor rate for the currency context
     * when the rate is null. Callers therefore always get a number, even when a lookup found
     * nothing.
     */
    private static BigDecimal getUsersRateOrDefault(BaseContext context, CurrencyValue rate, CurrencyContext currencyContext) {
        if (rate == null) {
            rate = context.getWorkflowSettings().getDefaultLaborRate(context, currencyContext);
        }
        return rate.getValue();
    }

    /**
     * Rate visibility, whether the typed rate is read back, and the offline fallback in
     * `GetRateTask` all depend on this internal-costs-manager permission.
     */
    private static boolean canAccessLaborRates(BaseContext context) {
        return context.getSession().hasInternalCostsManagerPermission();
    }

    @Override
    public void init(Intent intent) {
        // Reads all four launch extras. Any that are absent stay null, and those nulls drive the
        // scenario predicates below.
        super.init(intent);
        _woId = IntentHelper.getWoId(intent);
        _costId = (StorageId) intent.getSerializableExtra("costId");
        _action = (BaseWoAction) IntentHelper.getParcelableExtra(intent, INTENT_ACTION);
        _timeCardItemData = (TimeCardItemData) IntentHelper.getParcelableExtra(intent, INTENT_TIMECARD_ITEM_DATA);
    }

    public final boolean isAddScenario() {
        return _costId == null;
    }

    /**
     * Check-out and check-in are mutually exclusive, and both are false when no action was passed.
     */
    public final boolean isCheckOutActionScenario() {
        return _action != null && !_action.getAction().isCheckInAction();
    }

    public final boolean isCheckInActionScenario() {
        return _action != null && _action.getAction().isCheckInAction();
    }

    @Override
    public BaseDataSource createDataSource(Intent intent) {
        // Add and edit use different data sources. Only the edit source loads an existing cost by
        // id.
        if (isAddScenario()) {
            return new AddDataSource(intent);
        } else {
            return new EditDataSource(intent, _costId);
        }
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(isAddScenario() ? R.string.new_entity_title : R.string.edit_entity_title, CostCategory.LABOR.getSingularName());
    }

    @Override
    public void createUI() {
        // Only looks views up and wires the save button. All values, visibility and most listeners
        // are set in `onFillUI`.
        setContentView(R.layout.wo_labor_cost);
        _hint = (TextView) findViewById(R.id.wo_labor_cost_hint);
        _warning = (TextView) findViewById(R.id.wo_labor_cost_warning);
        _resourceField = (HorizontalLabelValueIconLayout) findViewById(R.id.wo_labor_cost_resource);
        _nonBillable = (DefaultSwitchFieldLayout) findViewById(R.id.wo_labor_cost_non_billable);
        _startDateField = (HorizontalLabelValueIconLayout) findViewById(R.id.wo_labor_cost_start_date);
        _startTimeField = (HorizontalLabelValueIconLayout) findViewById(R.id.wo_labor_cost_start_time);
        _laborCodeField = (HorizontalLabelValueIconLayout) findViewById(R.id.wo_labor_cost_labor_code);
        _durationField = (HorizontalLabelValueIconLayout) findViewById(R.id.wo_labor_cost_duration);
        _rateField = (DefaultEditFieldLayout) findViewById(R.id.wo_labor_cost_rate);
        _rateField.setDecimalInputFilter(DecimalInputFilter.createCostPriceFilter(getMibetroContext(), 4));
        _rateField.setSelectAllOnFocus(true);
        _amountField = (HorizontalLabelValueIconLayout) findViewById(R.id.wo_labor_cost_amount);
        Button saveBtn = (Button) findViewById(R.id.wo_labor_cost_save_btn);
        saveBtn.setOnClickListener(getSubmitClickListener());
        saveBtn.setText(getStringFromResId(R.string.save_action_title));
        // Its text, visibility and click listener depend on the scenario, so they are assigned in
        // `onFillUI`.
        _deleteBtn = (Button) findViewById(R.id.wo_labor_cost_delete_btn);
    }

    /**
     * Runs in a background save task. It marks the stored cost as deleted rather than removing it,
     * saves it, and queues a DELETE message. The screen finishes with OK only after that work
     * returns.
     */
    private void onDelete() {
        executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
            @Override
            public void makeBackgroundJobImpl() throws Exception {
                WOLaborCost cost = getContext().getWorkOrderManager().getExistingWOChildByStorageId(_costId, WOLaborCost.class);
                cost.setDeleted(true);
                getContext().getWorkOrderManager().saveWOChildToDB(cost, WOLaborCost.class);
                // The message carries the currency context of the loaded work order.
                getContext().getMessageManager().sendMessage(new WOLaborCostMessage(Operation.DELETE, cost, WOLaborCostActivity.this.getDataHolder().getWorkOrder().getCurrencyContext()));
            }

            @Override
            public void handleResult(MibetroUiContext context) {
                context.finishWithOk();
            }
        });
    }

    @Override
    public void onFillUI(final BaseDataHolder dataHolder, final WOLaborCostDataHolder uiDataHolder) {
        // Every block below first resets visibility or listeners before setting them, so it can be
        // applied again to an already filled screen.
        super.onFillUI(dataHolder, uiDataHolder);
        LS infoHint = getInfoHint(uiDataHolder);
        if (!StringTools.isEmpty(this, infoHint)) {
            _hint.setText(getString(infoHint));
            _hint.setVisibility(View.VISIBLE);
        }
        LS warning = getWarning(uiDataHolder);
        if (!StringTools.isEmpty(this, warning)) {
            _warning.setText(getString(warning));
            _warning.setVisibility(View.VISIBLE);
        }


        // The resource field is hidden by default and shown only to users with manager permission,
        // who may pick another employee for the cost.
        _resourceField.setVisibility(View.GONE);
        if (getMibetroContext().getSession().hasManagerPermission()) {
            _resourceField.setVisibility(View.VISIBLE);
            _resourceField.setLabel(R.string.resource_field_name);
            _resourceField.setValue(uiDataHolder.getEmployeeName());
            _resourceField.setValueGravity(Gravity.END);
            _resourceField.setOnClickListenerAndArrow(new SafeClickListener() {
                @Override
                public void handle() {
                    // The employee list is loaded online before the picker opens. An offline
                    // failure shows the no-internet warning, and other failures use the default
                    // handling.
                    executeTask(new PreLoadOnlineListDataSourceAsyncTask<EmployeeListDataSource>(AsyncTaskKind.LOAD) {
                        @Override
                        public EmployeeListDataSource createDataSource() {
                            // The list is scoped to this work order and starts with the empty item
                            // provided by `FilterByTeamEditorActivity`.
                            return new EmployeeListDataSource(getExistingWorkOrder().getStorageId(), FilterByTeamEditorActivity.createEmptyItem(getContext()));
                        }

                        @Override
                        public void handleResult(EmployeeListDataSource dataSource, MibetroUiContext context) {
                            WOLaborCostEmployeeActivity.show(context, dataSource);
                        }

                        @Override
                        public void handleException(Exception e, MibetroUiContext context) {
                            if (e instanceof OfflineException) {
                                context.warning(R.string.no_internet);
                            } else {
                                super.handleException(e, context);
                            }
                        }
                    });
                }
            });
        }

        // The non-billable switch appears only when the session's server version supports
        // non-billable costs.
        _nonBillable.setVisibility(ServerVersionHelper.isNonBillableCostsSupported(getMibetroContext().getSession().getServerVersion()) ? View.VISIBLE : View.GONE);
        _nonBillable.setLabel(R.string.non_billable_parameter);
        // Detaching the listener before `setChecked` and reattaching it afterwards keeps the
        // refill from calling `setDataHolder` again.
        _nonBillable.removeOnChangeListener(_nonBillableChangeListener);
        _nonBillable.setChecked(uiDataHolder.isNonBillable());
        _nonBillable.addOnChangeListener(_nonBillableChangeListener);

        // Start date and time are hidden in the check-in scenario. There the start is derived from
        // the recorded time in `fillDataHolderImpl` instead of being entered.
        _startDateField.setVisibility(View.GONE);
        _startTimeField.setVisibility(View.GONE);
        if (!isCheckInActionScenario()) {
            _startDateField.setVisibility(View.VISIBLE);
            _startDateField.setLabel(R.string.start_date_parameter);
            _startDateField.setValueGravity(Gravity.END);

            _startTimeField.setVisibility(View.VISIBLE);
            _startTimeField.setLabel(R.string.start_time_parameter);
            _startTimeField.setValueGravity(Gravity.END);
            // The helper binds both fields to the UI holder's single start timestamp through this
            // adapter.
            DateTimeFieldHelper.onFillUI(this,
                    _startDateField, _startTimeField,
                    new DateTimeFieldHelper.DataHolderAdapter<WOLaborCostDataHolder>() {
                        @Override
                        public long getDateTime(WOLaborCostDataHolder dataHolder) {
                            return dataHolder.getStartDate();
                        }

                        @Override
                        public void setDateTime(WOLaborCostDataHolder dataHolder, long ts) {
                            dataHolder.setStartDate(ts);
                        }
                    }
            );
        }

        _laborCodeField.setLabel(R.string.code_parameter);
        // `getLaborCodeOrUnknown` lets an id of 0 or an unknown id still display a name.
        _laborCodeField.setValue(getMibetroContext().getStaticData().getLaborCodeOrUnknown(uiDataHolder.getLaborCodeId()).getDisplayableName());
        _laborCodeField.setValueGravity(Gravity.END);
        _laborCodeField.setOnClickListenerAndArrow(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes the typed rate and switch state into the UI holder before leaving. The
                // picker's result comes back later through `LaborCodeResultHandler`, then
                // `LaborCodeResultNavigation`, then `onChooseLaborCode`, which works from that
                // holder.
                fillDataHolder();
                LaborCodeListActivity.show(
                        WOLaborCostActivity.this,
                        uiDataHolder.getLaborCodeId(),
                        LaborCode.LoadMode.WoOnly,
                        new LaborCodeResultHandler()
                );
            }
        });
        _durationField.setLabel(R.string.recorded_time_parameter);
        _durationField.setValue(DateTools.formatDurationUnrolled(uiDataHolder.getDuration(getMibetroContext().getWorkflowSettings())));
        _durationField.setValueGravity(Gravity.END);
        _durationField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                // The holder is filled first for the same reason. The dialog receives the current
                // duration, the maximum, and the workflow's rounding step and round-up flag, and
                // it reports back through `OnDurationChangeListener`.
                fillDataHolder();
                int timeCardsRoundingStep = getMibetroContext().getWorkflowSettings().getTimeCardsRoundingStep();
                boolean timeCardsAlwaysRoundUp = getMibetroContext().getWorkflowSettings().isTimeCardsAlwaysRoundUp();
                showDialog(
                        new PersistentDurationDialog(LS.fromResId(R.string.recorded_time_parameter), new OnDurationChangeListener(),
                                uiDataHolder.getDuration(getMibetroContext().getWorkflowSettings()), LABOR_COST_MAX_DURATION_MINUTES,
                                false, timeCardsRoundingStep, timeCardsAlwaysRoundUp
                        )
                );
            }
        });

        // With rate permission, the watcher is removed before writing the rate text and re-added
        // after computing the amount. Otherwise the programmatic text change would run
        // `fillDataHolder` mid-refill.
        if (canAccessLaborRates(getMibetroContext())) {
            _rateField.removeTextChangedListener(_amountWatcher);
            _rateField.setVisibility(View.VISIBLE);
            _rateField.setLabel(R.string.rate_field_name);
            _rateField.setValue(getString(LS.formatRateForEditing(uiDataHolder.getRate())));
            _rateField.setValueGravity(Gravity.END);
            _amountField.setVisibility(View.VISIBLE);
            _amountField.setLabel(R.string.amount_field_name);
            _amountField.setValueGravity(Gravity.END);
            fillAmount(uiDataHolder);
            _rateField.addTextChangedListener(_amountWatcher);
        }

        // The button is reset on every fill. In edit it deletes after confirmation. In add during
        // check-out it is relabelled and runs the action without saving any cost.
        _deleteBtn.setVisibility(View.GONE);
        _deleteBtn.setOnClickListener(null);
        if (!isAddScenario()) {
            _deleteBtn.setText(R.string.delete_btn_title);
            _deleteBtn.setVisibility(View.VISIBLE);
            _deleteBtn.setOnClickListener(new SafeClickListener() {
                @Override
                public void handle() {
                    // The confirmation names the labor code initially stored on the cost, not one
                    // picked since the screen opened.
                    LS laborCodeName = getMibetroContext().getStaticData().getLaborCodeOrUnknown(uiDataHolder.getInitialLaborCodeId()).getDisplayableName();
                    showDialog(new OkCancelDialog(
                            LS.fromResId(R.string.delete_subitem_confirmation, LS.fromFormatString("\"{0}\"", laborCodeName)),
                            new DeleteCostAction())
                    );
                }
            });
        } else if (isCheckOutActionScenario()) {
            _deleteBtn.setText(R.string.check_out_doing_nothing_action_title);
            _deleteBtn.setVisibility(View.VISIBLE);
            _deleteBtn.setOnClickListener(new SafeClickListener() {
                @Override
                public void handle() {
                    executeWoAction();
                }
            });
        }
    }

    /**
     * Kept in a field so the same instance can be removed and re-added around refills.
     */
    final private TextWatcher _amountWatcher = new AmountWatcher();

    /**
     * Recomputes the displayed amount whenever the rate text changes.
     */
    public class AmountWatcher implements TextWatcher {

        private AmountWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Copies the typed rate into the UI holder first, so the clone passed to `fillAmount`
            // already uses the new rate.
            fillDataHolder();
            fillAmount(getUiDataHolderClone());
        }
    }

    private void fillAmount(WOLaborCostDataHolder uiDataHolder) {
        // The amount comes from the UI holder and is formatted in the work order's currency.
        _amountField.setValue(LS.formatMoney(uiDataHolder.getAmount(), getExistingWorkOrder().getCurrencyContext()));
    }

    /**
     * Builds the top hint. Check-out takes priority with its "enter details" prompt. Otherwise an
     * edited cost whose initial value is not rounded gets a note showing the rounding step. In add
     * with labor restricted to one day, the midnight-split hint is then appended after a blank
     * line, or used alone.
     */
    private LS getInfoHint(WOLaborCostDataHolder uiDataHolder) {
        LS hint = null;
        boolean laborWasRounded = !isAddScenario() && uiDataHolder.isInitialValueIsNotRounded();
        int timeCardsRoundingStep = getMibetroContext().getWorkflowSettings().getTimeCardsRoundingStep();
        if (isCheckOutActionScenario()) {
            hint = LS.fromResId(R.string.if_yes_check_out_please_enter_details);
        } else if (laborWasRounded) {
            //check if labor time has round problems
            hint = LS.fromResId(R.string.timecard_round_labor_rounded_to_n, LS.formatInteger(timeCardsRoundingStep));
        }

        if (isAddScenario() && getMibetroContext().getWorkflowSettings().isRestrictLaborToOneDay()) {
            LS hintMidNight = LS.fromResId(R.string.labor_cost_is_broken_by_midnight_hint);
            if (!StringTools.isEmpty(this, hint)) {
                hint = LS.concat(hint, LS.NEW_LINE, LS.NEW_LINE, hintMidNight);
            } else {
                hint = hintMidNight;
            }
        }
        return hint;
    }

    private LS getWarning(WOLaborCostDataHolder uiDataHolder) {
        Session session = getMibetroContext().getSession();

        // This warning applies only with time cards in work-order-based mode, when the cost
        // belongs to the signed-in user and the screen was opened from a time card. It shows if
        // the time card item is not linked or not yet synced.
        if (session.isTimecards() && session.isTimeCardWoBasedMode() && uiDataHolder.getEmployeeId() == session.getUserId() && _timeCardItemData != null) {
            if (!_timeCardItemData.hasLinkedTimeCardItem() || !_timeCardItemData.isTimeCardItemSynced()) {
                return LS.fromResId(R.string.saving_from_mobile_does_not_update_sent_timecards);
            }
        }

        return null;
    }


    @Override
    public void fillDataHolderImpl(WOLaborCostDataHolder dataHolder) {
        // The rate is read back only when it was editable. Without permission, the holder keeps
        // the rate set from the labor code or employee choice.
        if (canAccessLaborRates(getMibetroContext())) {
            dataHolder.setRate(_rateField.getBigDecimalValue());
        }

        if (isCheckInActionScenario()) {
            // In check-in there is no start field, so the start is computed from the recorded time
            // each time the holder is filled.
            dataHolder.setStartDate(WoCostsTools.calculateStartTimeForTravel(dataHolder.getRecordedTime()));
        }
        dataHolder.setNonBillable(_nonBillable.isChecked());
    }

    @Override
    public void fillValidationMessageBuilder(WOLaborCostDataHolder dataHolder, ValidationMessageBuilder vmb) {
        super.fillValidationMessageBuilder(dataHolder, vmb);
        // Ids of 0 mean nothing was chosen. `AddDataHolder` leaves the labor code at 0 when no
        // travel code or default applies.
        if (dataHolder.getEmployeeId() == 0) {
            vmb.addEmptyWarning(R.string.resource_field_name);
        }
        if (dataHolder.getLaborCodeId() == 0) {
            vmb.addEmptyWarning(R.string.code_parameter);
        }
        // Under the one-day rule, add only warns that the entry will be split or truncated at
        // midnight, since `save` chunks it. Edit warns when the duration runs past midnight from
        // the start, because an edit is saved as one record.
        if (getMibetroContext().getWorkflowSettings().isRestrictLaborToOneDay()) {
            int duration = dataHolder.getDuration(getMibetroContext().getWorkflowSettings());
            LaborDuration durationTruncator = new LaborDuration(dataHolder.getStartDate(), duration, getMibetroContext().getWorkflowSettings());
            if (isAddScenario() && durationTruncator.isTruncated()) {
                vmb.addWarning(R.string.warning_labor_cost_duration_truncated_by_midnight);
            } else if (!isAddScenario() && duration > WoCostsTools.getDurationTillMidnight(dataHolder.getStartDate())) {
                vmb.addWarning(R.string.warning_duration_exceeds_midnight);
            }
        }
        // In add this returns a new object and is never null, so the not-found warning can only
        // fire in edit when the child data holder has no cost.
        WOLaborCost cost = getDataHolder().getCostForUpdate(getMibetroContext(), _woId);
        if (!isAddScenario() && cost == null) {
            vmb.addWarning(R.string.labor_cost_not_found_in_db);
        }
    }


    @Override
    public void save(WOLaborCostDataHolder dataHolder) {
        // The duration is taken from the holder through the workflow settings, the same way the
        // dialog and validation read it.
        final int duration = dataHolder.getDuration(getMibetroContext().getWorkflowSettings());
        if (isAddScenario() && getMibetroContext().getWorkflowSettings().isRestrictLaborToOneDay()) {
            LaborDuration truncator = new LaborDuration(dataHolder.getStartDate(), duration, getMibetroContext().getWorkflowSettings());
            // Each chunk becomes a separate cost, because the add holder's `getCostForUpdate`
            // returns a new `WOLaborCost` on every call.
            for (WoCostsTools.DurationChunk chunk : truncator.getChunks()) {
                saveLaborCost(chunk.duration, chunk.startDateTime, dataHolder);
            }
        } else {
            saveLaborCost(duration, dataHolder.getStartDate(), dataHolder);
        }
        if (isCheckInActionScenario()) {
            // Remembers the check-in labor code so the next check-in preselects it.
            getMibetroContext().getUserSettingsManager().set(TRAVEL_LABOR_CODE_ID_SETTINGS_KEY, dataHolder.getLaborCodeId());
        }

        final Session session = getMibetroContext().getSession();
        if (session.isTimecards() && session.isTimeCardWoBasedMode() && _timeCardItemData != null) {
            // When time cards are active in work-order-based mode and the screen came from a time
            // card, the week containing the start date is loaded. If it is read-only, the user is
            // told that sent time cards are not updated, and navigation continues from that dialog
            // through `PerformSaveAction`.
            executeTask(new MibetroAsyncTask<WOLaborCostActivity, Boolean>(AsyncTaskKind.LOAD) {

                @Override
                public Boolean makeBackgroundJob() throws Exception {
                    AbstractDataSource<TimeCardWeekSummaryDataHolder<TimeCardItem>> weekDataSource = new SimpleTimeCardWeekDataSource(dataHolder.getStartDate());
                    getDataSourceLoadingContext().loadDataSource(weekDataSource, false);
                    TimeCardWeekSummaryDataHolder<TimeCardItem> weekDataHolder = weekDataSource.getDataHolder();
                    return weekDataHolder.isReadOnly();
                }

                @Override
                public void handleResult(Boolean weekIsReadOnly, WOLaborCostActivity activity) {
                    if (weekIsReadOnly) {
                        activity.showDialog(new OkDialog(
                                2131820848,
                                LS.fromResId(R.string.saving_from_mobile_does_not_update_sent_timecards_description, DateTools.formatDate(dataHolder.getStartDate())),
                                new PerformSaveAction()
                        ));
                    } else {
                        activity.doOnSaveNavigation();
                    }
                }
            });

        } else {
            doOnSaveNavigation();
        }


    }

    /**
     * Runs the pending check-in or check-out action if there is one, and otherwise finishes with
     * OK.
     */
    private void doOnSaveNavigation() {
        if (isCheckInActionScenario() || isCheckOutActionScenario()) {
            executeWoAction();
        } else {
            finishWithOk();
        }
    }

    /**
     * Copies the holder's values onto the cost object, saves it, and queues an INSERT for add or
     * UPDATE for edit. In edit the object is the loaded child itself, so its fields are
     * overwritten in place. The employee set by the add holder's `getCostForUpdate` is replaced by
     * the holder's choice.
     */
    private void saveLaborCost(int duration, long startDate, WOLaborCostDataHolder dataHolder) {
        WOLaborCost cost = getDataHolder().getCostForUpdate(getMibetroContext(), _woId);
        cost.setNonBillable(dataHolder.isNonBillable());
        cost.setRecordedTime(duration);
        cost.setLaborCodeId(dataHolder.getLaborCodeId());
        cost.setStartDateInWoTimeZone(startDate);
        cost.setRate(dataHolder.getRate());
        cost.setEmployeeId(dataHolder.getEmployeeId());
        cost.setEmployeeName(dataHolder.getEmployeeName());
        getMibetroContext().getWorkOrderManager().saveWOChildToDB(cost, WOLaborCost.class);
        getMibetroContext().getMessageManager().sendMessage(new WOLaborCostMessage(isAddScenario() ? Operation.INSERT : Operation.UPDATE, cost, getDataHolder().getWorkOrder().getCurrencyContext()));
    }

    private void executeWoAction() {
        // The action runs in the background. The UI action it returns is then carried out by the
        // task framework.
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                return _action.explicitlyExecuteAction(WOLaborCostActivity.this, getExistingWorkOrder());
            }
        });
    }

    @Override
    public WorkOrder getWorkOrder() {
        // Both work order getters delegate to a helper built over the data source's work order
        // source. They differ only in calling `getWorkOrder` or `getExistingWorkOrder` on it.
        return new WorkOrderUiContextHelper(getMibetroContext(), getDataSource().getWoDataSource()).getWorkOrder();
    }

    @Override
    public WorkOrder getExistingWorkOrder() {
        return new WorkOrderUiContextHelper(getMibetroContext(), getDataSource().getWoDataSource()).getExistingWorkOrder();
    }

    /**
     * Continues save navigation after the read-only week dialog is confirmed. The `ParcelReader`
     * constructor lets the dialog's action be restored along with the dialog.
     */
    public static class PerformSaveAction extends SimpleActivityAction<WOLaborCostActivity> {


        public PerformSaveAction() {
        }

        public PerformSaveAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onAction(WOLaborCostActivity activity) {
            activity.doOnSaveNavigation();
        }
    }


    public static class OnDurationChangeListener implements PersistentDurationDialog.OnDurationChangedListener<WOLaborCostActivity> {

        private OnDurationChangeListener() {
        }

        @Override
        public void onDurationSet(WOLaborCostActivity activity, int duration) {
            // The new duration goes into a clone, and the UI is rebuilt so the duration text and
            // amount reflect it.
            WOLaborCostDataHolder uiDataHolder = activity.getUiDataHolderClone();
            uiDataHolder.setRecordedTime(duration);
            activity.setDataHolderAndRebuildUI(uiDataHolder);
        }
    }

    /**
     * Confirm action of the delete dialog. It is parcelable in the same way as
     * `PerformSaveAction`.
     */
    public static class DeleteCostAction extends SimpleActivityAction<WOLaborCostActivity> {

        public DeleteCostAction() {
        }

        public DeleteCostAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onAction(WOLaborCostActivity activity) {
            activity.onDelete();
        }
    }

    /**
     * Stores the chosen code's server id and the resolved rate together, so the rate always
     * matches the code just picked.
     */
    private void updateLaborCode(LaborCode code, BigDecimal rate) {
        WOLaborCostDataHolder uiDataHolder = getUiDataHolderClone();
        uiDataHolder.setLaborCodeId(code.getServerId());
        uiDataHolder.setRate(rate);
        setDataHolder(uiDataHolder);
    }

    /**
     * Fetches another employee's rate for a labor code online, then hands the value, or the
     * default rate when none came back, to `handleResultImpl` on the activity.
     */
    public static abstract class GetRateTask extends MibetroAsyncTask<WOLaborCostActivity, CurrencyValue> {

        private final int _employeeId;
        private final LaborCode _laborCode;
        private final CurrencyContext _currencyContext;

        public GetRateTask(int employeeId, LaborCode laborCode, CurrencyContext currencyContext) {
            super(AsyncTaskKind.LOAD);
            _employeeId = employeeId;
            _laborCode = laborCode;
            _currencyContext = currencyContext;
        }

        @Override
        public final CurrencyValue makeBackgroundJob() throws Exception {
            // The request carries the employee id and the labor code's server id. The parsed rates
            // are read from the same message object after the online send.
            UserRateMessage message = new UserRateMessage(_employeeId, _laborCode.getServerId());
            getContext().getMessageManager().sendMessageOnline(message);
            return message.getRate(getContext(), _currencyContext);
        }

        @Override
        public final void handleResult(CurrencyValue rate, WOLaborCostActivity activity) {
            handleResultImpl(getUsersRateOrDefault(activity.getMibetroContext(), rate, _currencyContext), activity);
        }

        @Override
        public void handleException(Exception e, WOLaborCostActivity activity) {
            // Offline with rate permission, the selection is still applied, with the workflow
            // default labor rate and a warning. Offline without that permission, only a warning is shown and the
            // labor code or employee stays unchanged.
            if (e instanceof OfflineException) {
                if (canAccessLaborRates(activity.getMibetroContext())) {
                    handleResultImpl(getUsersRateOrDefault(activity.getMibetroContext(), null, _currencyContext), activity);
                    activity.warning(R.string.could_not_load_users_rate_due_to_no_connection_will_use_default_rate);
                } else {
                    activity.warning(R.string.no_internet);
                }
            } else {
                // Failures other than going offline use the base task's handling.
                super.handleException(e, activity);
            }
        }

        public abstract void handleResultImpl(BigDecimal rate, WOLaborCostActivity activity);
    }

    /**
     * When the cost belongs to the signed-in user, the labor code's own rate is used locally with
     * no request. For any other employee, the rate is fetched online and the code is applied only
     * when the task delivers a result.
     */
    private void onChooseLaborCode(final LaborCode laborCode) {
        WorkOrder wo = getMibetroContext().getWorkOrderManager().getAnyWoByStorageId(_woId);
        final CurrencyContext currencyContext = wo.getCurrencyContext();
        // Only the employee id is read here, so no clone is needed.
        final WOLaborCostDataHolder uiDataHolder = getUiDataHolder();
        if (uiDataHolder.getEmployeeId() == getMibetroContext().getSession().getUserId()) {
            final CurrencyValue rate = laborCode.getRate(getMibetroContext(), currencyContext);
            updateLaborCode(laborCode, getUsersRateOrDefault(getMibetroContext(), rate, currencyContext));
        } else {
            executeTask(new GetRateTask(uiDataHolder.getEmployeeId(), laborCode, currencyContext) {
                @Override
                public void handleResultImpl(BigDecimal rate, WOLaborCostActivity activity) {
                    activity.updateLaborCode(laborCode, rate);
                }
            });
        }
    }

    /**
     * Stores the employee's server id and display name with the rate resolved for them.
     */
    private void updateEmployee(Tech employee, BigDecimal rate) {
        WOLaborCostDataHolder uiDataHolder = getUiDataHolderClone();
        uiDataHolder.setEmployee(employee.getServerId(), getString(employee.getDisplayableName()));
        uiDataHolder.setRate(rate);
        setDataHolder(uiDataHolder);
    }

    /**
     * Resolves the rate for the newly chosen employee against the currently selected labor code.
     * Choosing the signed-in user uses the code's rate locally, and anyone else is looked up
     * online.
     */
    private void onChooseEmployee(final Tech employee) {
        WorkOrder wo = getMibetroContext().getWorkOrderManager().getAnyWoByStorageId(_woId);
        final CurrencyContext currencyContext = wo.getCurrencyContext();
        final WOLaborCostDataHolder uiDataHolder = getUiDataHolder();
        LaborCode laborCode = getMibetroContext().getStaticData().getLaborCodeOrUnknown(uiDataHolder.getLaborCodeId());

        if (employee.getServerId() == getMibetroContext().getSession().getUserId()) {
            final CurrencyValue rate = laborCode.getRate(getMibetroContext(), currencyContext);
            updateEmployee(employee, getUsersRateOrDefault(getMibetroContext(), rate, currencyContext));
        } else {
            executeTask(new GetRateTask(employee.getServerId(), laborCode, currencyContext) {
                @Override
                public void handleResultImpl(BigDecimal rate, WOLaborCostActivity activity) {
                    activity.updateEmployee(employee, rate);
                }
            });
        }
    }

    /**
     * Stateless handler given to the labor code list. Its parcel writer writes nothing and its
     * reader constructor reads nothing, so the two stay symmetric.
     */
    public static class LaborCodeResultHandler implements LaborCodeListActivity.ResultHandler {
        @Override
        public CompoundNavigation handleResult(LaborCode selectedObject) {
            return new LaborCodeResultNavigation(selectedObject);
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
        }

        public LaborCodeResultHandler() {
        }

        private LaborCodeResultHandler(ParcelReader reader) {
        }
    }

    /**
     * Navigation that returns to this activity class with the picked labor code. On arrival it
     * calls `onChooseLaborCode` and reports `NoNavigation`, so the screen stays in place.
     */
    public static class LaborCodeResultNavigation extends BaseSimpleTargetNavigation {
        private final LaborCode _laborCode;

        public LaborCodeResultNavigation(LaborCode laborCode) {
            super(WOLaborCostActivity.class);
            _laborCode = laborCode;
        }

        public LaborCodeResultNavigation(ParcelReader reader) {
            super(reader);
            // Reads in the same order that `writeToParcel` writes: base state first, then the
            // labor code.
            _laborCode = (LaborCode) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_laborCode);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext context) {
            ((WOLaborCostActivity) context).onChooseLaborCode(_laborCode);
            return CompoundNavigation.NavigationKind.NoNavigation;
        }
    }

    /**
     * Same round trip as the labor code navigation, but it carries a `Tech` and calls
     * `onChooseEmployee`.
     */
    public static class EmployeeResultNavigation extends BaseSimpleTargetNavigation {
        private final Tech _tech;

        public EmployeeResultNavigation(Tech tech) {
            super(WOLaborCostActivity.class);
            _tech = tech;
        }

        public EmployeeResultNavigation(ParcelReader reader) {
            super(reader);
            _tech = (Tech) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_tech);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext context) {
            ((WOLaborCostActivity) context).onChooseEmployee(_tech);
            return CompoundNavigation.NavigationKind.NoNavigation;
        }
    }


    /**
     * Online request tagged "emprate" for one employee's rate on one labor code. The response
     * yields a map of rates, which `getRate` resolves against a currency context.
     */
    public static class UserRateMessage extends BaseSingleMessage {
        private final int _employeeId;
        private final int _laborCostId;
        private HashMap<Integer, CurrencyValue> _rates;

        public UserRateMessage(int employeeId, int laborCostId) {
            _employeeId = employeeId;
            _laborCostId = laborCostId;
        }

        @Override
        public String getTagName() {
            return "emprate";
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            request.attribute("xe", _employeeId);
            request.attribute("xlc", _laborCostId);
        }

        @Override
        public void handleResponse(XmlResponseElement resultNode) throws MissingLocalObjectException {
            super.handleResponse(resultNode);

            // Only children named "rate" are parsed. If several appear, the last one parsed
            // replaces the earlier map.
            for (XmlResponseElement child : resultNode.getChildren()) {
                if ("rate".equals(child.getName())) {
                    _rates = CurrencyContext.parseMultiCurrencyValue(child);
                }
            }
        }

        public CurrencyValue getRate(BaseContext c, CurrencyContext currencyContext) {
            // Returns null when no rate element was received. `getUsersRateOrDefault` then falls
            // back to the workflow default.
            return (_rates == null) ? null : CurrencyContext.getMultiCurrencyValue(c.getWorkflowSettings(), c.getStaticData(), _rates, currencyContext);
        }
    }

    public static abstract class BaseDataHolder extends AbstractDataHolderWithWO implements IEditDataHolder<WOLaborCostDataHolder> {

        public BaseDataHolder() {
            super();
        }

        public BaseDataHolder(AbstractDataHolderWithWO holder) {
            super(holder);
        }

        private BaseDataHolder(ParcelReader reader) {
            super(reader);
        }


        /**
         * In add this returns a new cost for the work order. In edit it returns the loaded cost
         * instance that `saveLaborCost` will modify.
         */
        public abstract WOLaborCost getCostForUpdate(MibetroContext context, StorageId woId);
    }

    public static class AddDataHolder extends BaseDataHolder {
        /**
         * Set by `AddDataSource.loadDataImplImpl` before the UI holder is created. It is read only
         * outside check-in.
         */
        private LaborCode _defaultLaborCode;

        public AddDataHolder() {
        }

        public AddDataHolder(AddDataHolder holder) {
            super(holder);
        }

        public void setDefaultLaborCode(LaborCode laborCode) {
            _defaultLaborCode = laborCode;
        }

        @Override
        public WOLaborCostDataHolder createDataHolder(MibetroContext context, Intent intent) {
            // Builds the initial UI holder from the launch extras. The start defaults to the
            // current local time and the duration to 0 when the extras are absent, and the
            // employee defaults to the signed-in user.
            StorageId woId = IntentHelper.getWoId(intent);
            BaseWoAction action = (BaseWoAction) IntentHelper.getParcelableExtra(intent, INTENT_ACTION);
            boolean isCheckIn = action != null && action.getAction().isCheckInAction();
            long startDate = intent.getLongExtra(WOLaborCostActivity.INTENT_START_TIME, CurrentTimeProvider.currentLocalTime());
            int duration = intent.getIntExtra(WOLaborCostActivity.INTENT_DURATION, 0);
            WOLaborCostDataHolder dataHolder = new WOLaborCostDataHolder();
            dataHolder.setStartDate(startDate);
            dataHolder.setEmployee(context.getSession().getUserId(), context.getSession().getUserDisplayName());

            int negativeLaborCodeId = 0;
            int laborCodeId = negativeLaborCodeId;
            // Example: on check-in with a saved travel code id of 12 that exists in static data,
            // the code is 12. If the id is unknown, it stays 0 and the rate becomes zero below.
            if (isCheckIn) {
                int travelLaborCodeId = context.getUserSettingsManager().getInt(TRAVEL_LABOR_CODE_ID_SETTINGS_KEY, negativeLaborCodeId);
                if (context.getStaticData().hasLaborCode(travelLaborCodeId)) {
                    laborCodeId = travelLaborCodeId;
                }
            } else {
                laborCodeId = _defaultLaborCode.getServerId();
            }

            BigDecimal rate;
            // A rate is looked up only for a positive code id. The code's rate in the work order
            // currency is used, or the default rate when that is null.
            if (laborCodeId > 0) {
                LaborCode laborCode = context.getStaticData().getLaborCodeOrUnknown(laborCodeId);
                dataHolder.setLaborCodeId(laborCodeId);
                final WorkOrder wo = context.getWorkOrderManager().getAnyWoByStorageId(woId);
                rate = getUsersRateOrDefault(context, laborCode.getRate(context, wo.getCurrencyContext()), wo.getCurrencyContext());
            } else {
                rate = BigDecimal.ZERO;
            }
            dataHolder.setRate(rate);
            // The launch duration is rounded using the workflow settings before it is stored.
            int durationCorrected = WoCostsTools.roundDurationMinutes(duration, context.getWorkflowSettings());
            dataHolder.setRecordedTime(durationCorrected);

            // Under the one-day rule, a start and duration that need correction are replaced with
            // the corrected values from `LaborDuration`.
            if (context.getWorkflowSettings().isRestrictLaborToOneDay()) {
                LaborDuration durationTruncator = new LaborDuration(dataHolder.getStartDate(), durationCorrected, context.getWorkflowSettings());
                if (durationTruncator.isCorrected()) {
                    dataHolder.setStartDate(durationTruncator.getCorrectedStartDate());
                    dataHolder.setRecordedTime(durationTruncator.getCorrectedDuration());
                }
            }

            return dataHolder;
        }

        /**
         * Creates a new cost on each call, attached to the work order with the signed-in user as
         * employee. This is why each saved chunk is a separate record.
         */
        @Override
        public WOLaborCost getCostForUpdate(MibetroContext context, StorageId woId) {
            Session session = context.getSession();
            WorkOrder wo = context.getWorkOrderManager().getAnyWoByStorageId(woId);
            WOLaborCost cost = new WOLaborCost();
            cost.setWorkOrder(wo);
            cost.setEmployeeId(session.getUserId());
            cost.setEmployeeName(session.getUserDisplayName());
            return cost;
        }
    }

    /**
     * Edit holder backed by the loaded work order child. `EditDataSource` assigns the child holder
     * on every load.
     */
    public static class EditDataHolder extends BaseDataHolder {
        private WOChildDataSource.DataHolder<WOLaborCost> _childDataHolder;

        public EditDataHolder(WOChildDataSource.DataHolder<WOLaborCost> childDataHolder) {
            _childDataHolder = childDataHolder;
        }

        public EditDataHolder(WOLaborCostActivity.EditDataHolder holder) {
            super(holder);
        }

        @Override
        public WOLaborCost getCostForUpdate(MibetroContext context, StorageId woId) {
            return _childDataHolder.getChild();
        }

        public void setChildDataHolder(WOChildDataSource.DataHolder<WOLaborCost> _childDataHolder) {
            this._childDataHolder = _childDataHolder;
        }

        @Override
        public WOLaborCostDataHolder createDataHolder(MibetroContext context, Intent intent) {
            // The UI holder is initialized from the stored cost, with the workflow settings passed
            // along for duration handling.
            WOLaborCostDataHolder dataHolder = new WOLaborCostDataHolder();
            dataHolder.updateFromCost(_childDataHolder.getChild(), context.getWorkflowSettings());
            return dataHolder;
        }
    }

    public abstract static class BaseDataSource<DataHolderT extends BaseDataHolder> extends AbstractDataSourceWithWO<DataHolderT> {

        /**
         * `PersistIsLoadedState` and the intent are forwarded to the work-order-aware base data
         * source.
         */
        public BaseDataSource(PersistIsLoadedState persistIsLoadedState, Intent intent) {
            super(persistIsLoadedState, intent);
        }

        public BaseDataSource(ParcelReader reader) {
            super(reader);
        }
    }

    public static class AddDataSource extends BaseDataSource<AddDataHolder> {

        public AddDataSource(Intent intent) {
            // `ReLoadAfterRestore` is passed to the base data source. `loadDataImplImpl` below
            // only looks up the default work order labor code for the session.
            super(PersistIsLoadedState.ReLoadAfterRestore, intent);
        }

        public AddDataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public AddDataHolder loadDataImplImpl(AddDataHolder dataHolder, boolean reload, DataSourceLoadingContext context) {
            final LaborCode laborCode = context.getStaticData().getWoDefaultLaborCode(context.getSession());
            dataHolder.setDefaultLaborCode(laborCode);
            return dataHolder;
        }

        @Override
        public AddDataHolder createEmptyDataHolder() {
            return new AddDataHolder();
        }
    }

    /**
     * Wraps a work order child data source keyed by the cost id. It parcels that source after its
     * own base state and reads it back in the same order.
     */
    public static class EditDataSource extends BaseDataSource<EditDataHolder> {

        private WOChildDataSource<WOLaborCost> _woChildDataSource;

        public EditDataSource(Intent intent, StorageId costId) {
            super(PersistIsLoadedState.ReLoadAfterRestore, intent);
            _woChildDataSource = new WOChildDataSource<>(costId, WOLaborCost.class);
        }

        @SuppressWarnings("unchecked")
        public EditDataSource(ParcelReader reader) {
            super(reader);
            _woChildDataSource = (WOChildDataSource<WOLaborCost>) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_woChildDataSource);
        }

        @Override
        public EditDataHolder loadDataImplImpl(EditDataHolder dataHolder, boolean reload, DataSourceLoadingContext context) throws Exception {
            // Loads the child source, forwarding the reload flag, then hands its freshly loaded
            // holder to the edit holder.
            context.loadDataSource(_woChildDataSource, reload);
            dataHolder.setChildDataHolder(_woChildDataSource.getDataHolder());
            return dataHolder;
        }

        @Override
        public EditDataHolder createEmptyDataHolder() {
            // The empty holder wraps whatever the child source currently holds. Loading replaces
            // it with the loaded one.
            return new EditDataHolder(_woChildDataSource.getDataHolder());
        }
    }
}
