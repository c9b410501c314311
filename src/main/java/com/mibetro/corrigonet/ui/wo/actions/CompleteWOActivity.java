/*
 * Shows the completion form for a work order and submits the note and repair code through
 * CompleteWoAction as a background SAVE task. DataSource loads the order into DataHolder, and
 * DataHolder seeds the editable UIDataHolder from the order's stored completion note and repair
 * code. onFillUI draws that state and fillDataHolderImpl copies the typed note back.
 * fillValidationMessageBuilder reports a missing repair code, missing equipment, unfilled failure
 * codes and an over-long note. The repair code comes back from RepairCodesActivity through
 * onOkResult, which also forwards results to the equipment-scan helper; that helper is kept across
 * recreation through saveDataState and restoreDataState.
 */
package com.mibetro.corrigonet.ui.wo.actions;

import android.content.Intent;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.VerticalLabeledLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.CompositeTitle;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.wo.WODataSourceWrapper;
import com.mibetro.corrigonet.ui.wo.WODetailsDataSource;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContextHelper;
import com.mibetro.corrigonet.ui.wo.actions.actions.BaseWoAction;
import com.mibetro.corrigonet.ui.wo.actions.actions.BaseWoActionDataHolder;
import com.mibetro.corrigonet.ui.wo.actions.actions.CompleteWoAction;
import com.mibetro.corrigonet.ui.wo.equipment.OnEquipmentUpdateAction;
import com.mibetro.corrigonet.ui.wo.refrigerant.RefrigerantTransactionHelper;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.equipment.ScanWoEquipmentTagHelper;
import com.mibetro.enterprise.R;

public class CompleteWOActivity extends ActivityWithDataHolder<CompleteWOActivity.UIDataHolder, CompleteWOActivity.DataHolder, CompleteWOActivity.DataSource>
        implements WorkOrderUiContext {

    /**
     * Request code for the repair-code picker; onOkResult matches on it to store the returned
     * repair code.
     */
    private static final int ACTION_SELECT_REPAIR_CODES = 1;

    /**
     * Note limit enforced twice: the input filter in createUI stops typing past 6144 characters,
     * and checkTooLongWarning in validation flags any longer text.
     */
    public static final int MAX_COMPLETION_NOTE_LENGTH = 6144;

    private EditText _commentField;
    private MenuItem _saveMenuItem;
    private VerticalLabeledLayout _repairCodeField;
    private VerticalLabeledLayout _equipmentField;
    private VerticalLabeledLayout _refrigerantField;
    private LinearListView _actionList;
    /**
     * Comes from the launching intent and must be present, because onPrepareOptionsMenu,
     * getSaveButtonTitleResId and save all dereference it to decide forced check-out and to build
     * the action.
     */
    private BaseWoActionDataHolder _actionDataHolder;
    /**
     * Built in init from the intent's work order id and replaced by the saved copy in
     * restoreDataState; onOkResult passes it every OK result.
     */
    private ScanWoEquipmentTagHelper<CompleteWOActivity> _scanBarcodeHelper;
    private TextView _woWarningLabel;
    private View _woWarningLabelContainer;

    @Override
    public TitleProvider<DataHolder> getTitleProvider() {
        // Both overloads return the same title, so the screen title never depends on the loaded
        // data holder.
        return new TitleProvider<DataHolder>() {
            @Override
            public CompositeTitle getScreenTitle(MibetroContext correcontext) {
                return new CompositeTitle(LS.fromResId(2131822425));
            }

            @Override
            public CompositeTitle getScreenTitle(MibetroContext correcontext, DataHolder dataHolder) {
                return new CompositeTitle(LS.fromResId(2131822425));
            }
        };
    }


    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        StorageId woId = IntentHelper.getWoId(intent);
        // The cast assumes the extra stored under "actionDataHolder" is a BaseWoActionDataHolder;
        // any other parcelable type fails here with a ClassCastException.
        _actionDataHolder = (BaseWoActionDataHolder) IntentHelper.getParcelableExtra(intent, "actionDataHolder");

        _scanBarcodeHelper = new ScanWoEquipmentTagHelper<CompleteWOActivity>(woId);
    }

    @Override
    public void saveDataState(BundleWriter outState) {
        super.saveDataState(outState);
        // Stored under "zxingResultHandler", the same key restoreDataState reads, so a scan
        // started before recreation is handled by the restored helper.
        outState.putMibetroParcelable("zxingResultHandler", _scanBarcodeHelper);
    }

    @Override
    public void restoreDataState(BundleReader savedInstanceState) {
        super.restoreDataState(savedInstanceState);
        _scanBarcodeHelper = (ScanWoEquipmentTagHelper) savedInstanceState.getMibetroParcelable("zxingResultHandler");
    }

    @Override
    public void createUI() {
        setContentView(R.layout.complete_wo);
        _commentField = (EditText) findViewById(R.id.complete_wo_comment);
        // A single LengthFilter caps the comment at MAX_COMPLETION_NOTE_LENGTH characters as the
        // user types.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(MAX_COMPLETION_NOTE_LENGTH);
        _commentField.setFilters(FilterArray);
        _repairCodeField = (VerticalLabeledLayout) findViewById(R.id.complete_wo_repair_code);
        _equipmentField = (VerticalLabeledLayout) findViewById(R.id.complete_wo_equipment_worked_on);
        _refrigerantField = (VerticalLabeledLayout) findViewById(R.id.complete_wo_refrigerant);
        _woWarningLabel = (TextView) findViewById(R.id.wo_warning_label);
        _woWarningLabelContainer = (View) findViewById(R.id.wo_warning);
        _actionList = (LinearListView) findViewById(R.id.action_list);
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menu) {
        super.onCreateOptionsMenu(menu);
        menu.addScanEquipmentMenuItem(_scanBarcodeHelper);
        // Kept in a field so onPrepareOptionsMenu can change its title and icon after each data
        // refresh.
        _saveMenuItem = addCustomSaveMenuItem(menu, LS.fromResId(2131820751), R.drawable.svg_ic_action_save);
    }

    @Override
    public void onPrepareOptionsMenu(DataHolder dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        // Title and icon both follow isForceCheckOutAction on the existing order: forced check-out
        // shows the next-arrow icon and the alternate title, otherwise the save icon and save
        // title.
        _saveMenuItem.setTitle(getSaveButtonTitleResId());
        MenuBuilder.setIconWithMibetroXTint(this, _saveMenuItem,  _actionDataHolder.isForceCheckOutAction(getExistingWorkOrder())
                ? R.drawable.ic_menu_next_arrow : R.drawable.svg_ic_action_save);
    }

    @Override
    public void onFillUI(DataHolder dataHolder, final UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        _actionList.setSupportShowDividers(2);

        final WorkOrder wo = dataHolder.getWorkOrder();

        _woWarningLabel.setText(LS.fromResId(2131822175).toString(this));
        // The banner shows if any one of the three checks fails, and these are the same checks
        // that add warnings in fillValidationMessageBuilder.
        boolean need_toshow_warning = isFailureCodeValidationFailure() || isEquipmentValidationFailure() || isRepairCodeValidationFailure(uiDataHolder);

        if(need_toshow_warning) {
            _woWarningLabelContainer.setVisibility(View.VISIBLE);
        } else {
            _woWarningLabelContainer.setVisibility(View.GONE);
        }


        _commentField.setText(uiDataHolder.getComment());
        _commentField.setHint(LS.fromResId(2131822232).toString(this));

        _repairCodeField.setLabel(LS.fromResId(2131822269));
        // A repair code id of 0 counts as empty and shows a blank value; any other id is looked up
        // through getRepairCodeOrUnknown, so an id missing from static data still yields a
        // displayable name.
        _repairCodeField.setValue(uiDataHolder.isRepairCodeEmpty() ? "" : getString(getMibetroContext().getStaticData().getRepairCodeOrUnknown(uiDataHolder.getRepairCodeId()).getDisplayableName()));
        _repairCodeField.setWarningVisible(isRepairCodeValidationFailure(uiDataHolder));
        _repairCodeField.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                // The picker's result returns through onOkResult under ACTION_SELECT_REPAIR_CODES.
                Intent intent = new Intent(CompleteWOActivity.this, RepairCodesActivity.class);
                startActivityForResult(intent, ACTION_SELECT_REPAIR_CODES);
            }
        });

        _equipmentField.setLabel(LS.fromResId(2131822241));
        _equipmentField.setValue(WODetailsDataSource.getEquipmentsFieldValue(getMibetroContext(), wo));
        // This one warning covers two cases: required equipment is missing, or failure codes are
        // required but not filled.
        _equipmentField.setWarningVisible(isEquipmentValidationFailure() || isFailureCodeValidationFailure());
        _equipmentField.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                // The equipment editor gets the historical-view and read-only flags from the data
                // holder and whether failure codes are required, so it can enforce the same rule
                // this screen validates.
                new OnEquipmentUpdateAction(wo.getStorageId(), getDataHolder().isHistoricalView(), getDataHolder().isWoReadOnly(), isFailureCodeRequired(), true).onAction(CompleteWOActivity.this);
            }
        });

        _refrigerantField.setLabel(LS.fromResId(2131822267));
        _refrigerantField.setValue(WODetailsDataSource.getRefrigerantFieldValue(getMibetroContext(), wo));
        // Visible only if the user can edit refrigerant transactions and refrigerant is on either
        // for the session or for this work order.
        _refrigerantField.setVisibility(
                ((getMibetroContext().getSession().isRefrigerant()) || wo.isWonRefrigerantEnabled())
                        && getMibetroContext().getSession().canEditRefrigerantTransactions() ? View.VISIBLE : View.GONE);
        _refrigerantField.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                RefrigerantTransactionHelper.showTransactionsOrAdd(CompleteWOActivity.this, wo);
            }
        });
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder dataHolder) {
        // Only the comment is read back from the views; the repair code is written into the UI
        // holder directly in onOkResult.
        dataHolder.setComment(_commentField.getText().toString());
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder uiDataHolder, ValidationMessageBuilder messageBuilder) {
        super.fillValidationMessageBuilder(uiDataHolder, messageBuilder);
        // The repair-code and equipment warnings reuse the field label resource ids as the names
        // of the empty fields.
        if (isRepairCodeValidationFailure(uiDataHolder)) {
            messageBuilder.addEmptyWarning(2131822269);
        }
        if (isEquipmentValidationFailure()) {
            messageBuilder.addEmptyWarning(2131822241);
        }
        if(isFailureCodeValidationFailure())
        {
            // A failure-code problem gets a general warning rather than an empty-field warning,
            // because the codes are edited in the equipment screen.
            messageBuilder.addWarning(LS.fromResId(2131822389));
        }

        messageBuilder.checkTooLongWarning(uiDataHolder.getComment(), MAX_COMPLETION_NOTE_LENGTH, LS.fromResId(2131822026));

    }


    /**
     * The subtype is looked up by the order's subtype id with an unknown fallback; this check
     * fails only when failure codes are required, the subtype has them on, and the failure codes
     * manager reports unfilled codes.
     */
    private boolean isFailureCodeValidationFailure() {
        final SubType _subType = getMibetroContext().getStaticData().getSubTypeOrUnknown(getDataHolder().getWorkOrder().getSubTypeId());
        return isFailureCodeRequired() && _subType.isFailureCodeOn() && getDataHolder().getWorkOrder().hasNotFilledFailureCodes(getMibetroContext().getFailureCodesManager());
    }

    /**
     * Fails only when isEquipmentRequired holds and the order has no equipment.
     */
    private boolean isEquipmentValidationFailure() {
        return isEquipmentRequired() &&
                !getDataHolder().getWorkOrder().hasEquipment();
    }

    private boolean isRepairCodeValidationFailure(UIDataHolder uiDataHolder) {
        // A code counts as missing only when its id is 0 and the workflow settings require one.
        return uiDataHolder.isRepairCodeEmpty() && isRepairCodeRequired();
    }

    @Override
    public void save(final UIDataHolder dataHolder) {
        // The background job builds CompleteWoAction from the action data holder, the chosen
        // repair code and the note, then returns the UI action produced by executing it against
        // the existing work order.
        executeTask(new DelegatedUIActionAsyncTask(AsyncTaskKind.SAVE) {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {
                BaseWoAction action = new CompleteWoAction(_actionDataHolder,
                        dataHolder.getRepairCodeId(),
                        dataHolder.getComment());
                return action.executeAction(CompleteWOActivity.this, getExistingWorkOrder());
            }
        });
    }

    private int getSaveButtonTitleResId() {
        // Uses the same forced check-out test as the icon in onPrepareOptionsMenu, so the title
        // and icon always agree.
        return _actionDataHolder.isForceCheckOutAction(getExistingWorkOrder()) ? 2131820726
                                                                                : 2131820751;
    }

    private boolean isRepairCodeRequired() {
        // Reads workflow settings from the context directly, while isFailureCodeRequired reads
        // them through the static data.
        return getMibetroContext().getWorkflowSettings().isRepairCodeRequired();
    }

    private boolean isFailureCodeRequired() {
        final SubType _subType = getMibetroContext().getStaticData().getSubTypeOrUnknown(getDataHolder().getWorkOrder().getSubTypeId());
        // Both the workflow flag and the order's subtype flag must be on; an unknown subtype falls
        // back to whatever getSubTypeOrUnknown returns.
        return getMibetroContext().getStaticData().getWorkflowSettings().isRequireFailureCode() && _subType.isFailureCodeOn();
    }

    private boolean isEquipmentRequired() {
        // When the workflow does not require equipment, the order type is never checked.
        if(!getMibetroContext().getWorkflowSettings().isEquipmentRequired())
        {
            return false;
        }
        WorkOrder workOrder = getDataHolder().getWorkOrder();
        //if not visit - equipment required
        //otherwise required only if the visit has items with equipment assets
        return !workOrder.isVisit() || workOrder.hasItemsWithEquipmentAssets();
    }



    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);
        switch (requestCode) {
            case ACTION_SELECT_REPAIR_CODES:
                // Save picked repair code to UIDataHolder
                UIDataHolder uiDataHolder = getUiDataHolderClone();
                uiDataHolder.setRepairCodeId(data.getIntExtra("repairCodeParentId", 0));
                setDataHolder(uiDataHolder);

                break;
        }
        // Every OK result, including the repair-code one, is passed to the scan helper along with
        // its request code.
        if (_scanBarcodeHelper != null) {
            _scanBarcodeHelper.handleOnOkResult(this, requestCode, data);
        }
    }

    @Override
    public WorkOrder getWorkOrder() {
        // Each call creates a new helper over the data source's work-order source instead of
        // caching the order in this activity.
        return new WorkOrderUiContextHelper(getMibetroContext(), getDataSource().getWoDataSource()).getWorkOrder();
    }

    @Override
    public WorkOrder getExistingWorkOrder() {
        return new WorkOrderUiContextHelper(getMibetroContext(), getDataSource().getWoDataSource()).getExistingWorkOrder();
    }

    @Override
    public boolean shouldShowSaveMenuItem(DataHolder dataHolder) {
        // Returns false for every data holder; the save entry this screen uses is the custom item
        // added in onCreateOptionsMenu.
        return false;
    }

    /**
     * Editable screen state that travels as a parcel: the completion note and the repair code id,
     * where 0 means no code chosen.
     */
    public static class UIDataHolder extends BaseDataHolder {
        private String _comment;
        public int _repairCodeId;

        public UIDataHolder(String comment, int repairCodeId) {
            _comment = comment;
            _repairCodeId = repairCodeId;
        }

        public UIDataHolder(ParcelReader parcelReader) {
            super(parcelReader);
            // Reads the repair code and then the comment, the same order writeToParcel writes
            // them; changing one side without the other corrupts restored state.
            _repairCodeId = parcelReader.readInt();
            _comment = parcelReader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeInt(_repairCodeId);
            parcelWriter.writeString(_comment);
        }

        public boolean isRepairCodeEmpty() {
            return _repairCodeId == 0;
        }

        public int getRepairCodeId() {
            return _repairCodeId;
        }

        public void setRepairCodeId(int repairCodeId) {
            _repairCodeId = repairCodeId;
        }

        public String getComment() {
            return _comment;
        }

        public void setComment(String comment) {
            _comment = comment;
        }
    }

    /**
     * Holds the loaded work order and creates the UIDataHolder the form edits.
     */
    public static class DataHolder
            extends AbstractDataHolderWithWO
            implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {
        }

        public DataHolder(DataHolder dataHolder) {
            super(dataHolder);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext context, Intent intent) {
            // The form starts from the order's stored completion note and repair code, so an order
            // with no repair code (id 0) opens with the field empty.
            return new UIDataHolder(getWorkOrder().getCompletionNoteText(), getWorkOrder().getRepairCodeId());
        }
    }

    /**
     * Supplies empty DataHolder instances to the work-order data-source wrapper, built either from
     * the launching intent or from a parcel.
     */
    public static class DataSource extends WODataSourceWrapper<DataHolder> {

        public DataSource(Intent intent) {
            super(intent);
        }

        public DataSource(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }
}
