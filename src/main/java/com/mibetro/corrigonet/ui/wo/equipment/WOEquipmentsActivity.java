/*
 * Shows the non-deleted equipment of one work order as a list, in one of two row layouts chosen by
 * an intent flag that turns failure codes on. The data source reads the list from the work order
 * in the data holder. init reads the work order id and the flags from the intent before any row is
 * built, and fillItemView binds each row. Failure-code rows add category, problem, cause and
 * remedy fields that open picker screens, and a list header shows either a required-codes warning
 * or an info label. Tapping a known equipment name offers parcelable actions that show its details
 * or delete it from the work order, and a scan helper kept in saved state handles scan results.
 */
package com.mibetro.corrigonet.ui.wo.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.VerticalLabeledLayout;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataSource;
import com.mibetro.common.ui.dialogs.ActionListDialogBuilder;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.wo.WODataHolder;
import com.mibetro.corrigonet.ui.wo.equipment.details.EquipmentDetailsActivity;
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.category.FailureCategoryActivity;
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.codes.FailureCodeActivity;
import com.mibetro.corrigonet.wo.equipment.ScanWoEquipmentTagHelper;
import com.mibetro.corrigonet.wo.equipment.WOEquipment;
import com.mibetro.enterprise.R;

import java.util.List;

/**
 * Work Order Equipments List
 */
public class WOEquipmentsActivity extends
        BaseListActivity<WOEquipment, WOEquipmentsActivity.DataSource, NonParcelableListWithWODataHolder<WOEquipment>> {


    /**
     * Rebuilds the list from the work order in the holder on every load, without using
     * forceRefresh or context. The two constructors recreate the source from a parcel or from the
     * launching intent.
     */
    public static class DataSource extends NonParcelableListWithWODataSource<WOEquipment> {

        public DataSource(ParcelReader parcelReader) {
            super(parcelReader);
        }

        public DataSource(Intent intent) {
            super(intent);
        }

        @Override
        public List<WOEquipment> loadDataListImpl(boolean forceRefresh, DataSourceLoadingContext context, WODataHolder woHolder) throws Exception {
            // The work order filters out deleted equipment, so rows show only equipment that is
            // still attached.
            return woHolder.getWorkOrder().getNonDeletedEquipments();
        }
    }

    /**
     * Dialog action that asks for confirmation before removing an equipment from a work order. It
     * holds only storage ids, so it can be written to a parcel and recreated later.
     */
    public static class OnDeleteFromWoAction extends SimpleActivityAction<WOEquipmentsActivity> {
        private final StorageId _woId;
        private final StorageId _equipmentId;

        public OnDeleteFromWoAction(StorageId wo, StorageId equipmentId) {
            _woId = wo;
            _equipmentId = equipmentId;
        }

        /**
         * Reads the ids in the same order that writeToParcel writes them, work order id first, so
         * the two methods must stay matched.
         */
        public OnDeleteFromWoAction(ParcelReader reader) {
            super(reader);
            _woId = (StorageId) reader.readSerializable();
            _equipmentId = (StorageId) reader.readSerializable();
        }


        @Override
        public void writeToParcel(ParcelWriter writer) {
            // Base state is written before the ids, which matches the super(reader) call that
            // comes first in the parcel constructor.
            super.writeToParcel(writer);
            writer.writeSerializable(_woId);
            writer.writeSerializable(_equipmentId);
        }

        @Override
        public void onAction(WOEquipmentsActivity target) {
            DeleteEquipmentAction.showConfirmationDialog(target, _woId, _equipmentId);
        }
    }

    /**
     * Dialog action that looks up an equipment by storage id in the background, then navigates to
     * it.
     */
    public static class OnShowEquipmentDetailsAction extends SimpleActivityAction<WOEquipmentsActivity> {
        private final StorageId _equipmentId;

        public OnShowEquipmentDetailsAction(StorageId equipmentId) {
            _equipmentId = equipmentId;
        }

        public OnShowEquipmentDetailsAction(ParcelReader reader) {
            super(reader);
            _equipmentId = (StorageId) reader.readSerializable();
        }


        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeSerializable(_equipmentId);
        }

        @Override
        public void onAction(final WOEquipmentsActivity target) {
            // The lookup runs through executeTask off the UI thread. handleResult receives the
            // activity as target, so it works on the live activity instead of the one captured
            // when the action was made.
            target.executeTask(new MibetroAsyncTask<WOEquipmentsActivity, WOEquipment>(AsyncTaskKind.SAVE) {
                @Override
                public WOEquipment makeBackgroundJob() throws Exception {
                    return getContext().getWorkOrderManager().getExistingWOChildByStorageId(_equipmentId, WOEquipment.class);
                }

                @Override
                public void handleResult(WOEquipment result, WOEquipmentsActivity target) {
                    // Passes the work order id and the historical and read-only flags from the
                    // current holder, so the next screen opens in the same view mode as this list.
                    EquipmentNavigationHelper.navigateToEquipment(target,
                            target.getDataHolder().getWorkOrder().getStorageId(),
                            result,
                            target.getDataHolder().isHistoricalView(),
                            target.getDataHolder().isWoReadOnly());
                }
            });
        }

    }


    /**
     * View type ids returned by getItemViewTypeId and switched on in createItemView. Each id
     * returned must map to a layout there, or createItemView throws.
     */
    private static final int VIEW_TYPE_EQUIPMENT = 2;

    private static final int VIEW_TYPE_WITH_FAIL_CODE = 3;
    private static final int VIEW_TYPE_UNKNOWN = 4;

    /**
     * Work order id from the intent, used by the scan helper, the add menu item and the delete
     * action.
     */
    private StorageId _woStorageId;
    private boolean _isHistorical;

    private ScanWoEquipmentTagHelper<WOEquipmentsActivity> _scanBarcodeHelper;

    private MenuItem _addEquipmentMenuItem;
    private MenuItem _scanMenuItem;
    /**
     * Chooses the row layout and whether a list header is shown. It is set once in init.
     */
    private Boolean _isFailureCodeOn;

    /**
     * Intent extra key. When true, empty failure fields show warnings and the header shows the
     * required warning instead of the info label.
     */
    public static final String EXTRA_DISPLAY_WARNING = "displayWarning";
    private Boolean _isDisplayWarning;

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _woStorageId = IntentHelper.getWoId(intent);
        _isHistorical = IntentHelper.getHistoricalView(intent);
        // Built here, but restoreDataState may replace it with the saved instance.
        _scanBarcodeHelper = new ScanWoEquipmentTagHelper<>(_woStorageId);
        // Both flags default to false when the extras are missing, which gives the plain layout
        // with no header.
        _isFailureCodeOn = intent.getBooleanExtra("isFailureCodeOn", false);
        _isDisplayWarning = intent.getBooleanExtra(EXTRA_DISPLAY_WARNING, false);
    }

    @Override
    public TitleProvider<IDataHolder> getTitleProvider() {
        return StaticTitleProvider.fromLSWithHistoricalSubtitle(LS.fromResId(2131821948), _isHistorical);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    @Override
    public void onAfterCreateImpl(Bundle savedInstanceState) {
        super.onAfterCreateImpl(savedInstanceState);
        // Adds this list's own spacing, alongside addDefaultDecorations returning false.
        addItemDecoration(SpaceDecoration.symmetric(this, 16, 24));
    }

    @Override
    public void onFillUI(NonParcelableListWithWODataHolder<WOEquipment> dataHolder) {
        super.onFillUI(dataHolder);
        // The header is rebuilt after each fill, because whether the warning is needed depends on
        // the current failure codes of the work order.
        configureWarningLabel();
    }

    @Override
    public View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup parent, int viewType) {
        int layoutId;
        switch (viewType) {
            case VIEW_TYPE_EQUIPMENT:
                layoutId = R.layout.wo_equipments_item;
                break;
            case VIEW_TYPE_WITH_FAIL_CODE:
                layoutId = R.layout.wo_ewo_equipments_item;
                break;
            default:
                // Any id other than the two that getItemViewTypeId returns fails fast here.
                throw new IllegalArgumentException("Unknown view type: " + viewType);
        }
        return layoutInflater.inflate(layoutId, parent, false);
    }

    @Override
    public int getItemViewTypeId(WOEquipment item, int position) {
        // Every row gets the same type, so the list never mixes the two layouts.
        if (_isFailureCodeOn) {
            return VIEW_TYPE_WITH_FAIL_CODE;
        } else return VIEW_TYPE_EQUIPMENT;
    }

    @Override
    public void onClick(WOEquipment item, int position) {

    }

    @Override
    public void fillItemView(View view, WOEquipment item, int position) {
        if (_isFailureCodeOn)
        {
            configureWithFailCodes(view, item);
            // these properties should be set only for those items with failure codes behind
            view.setBackground(ContextCompat.getDrawable(getWrappedContext(), R.drawable.bg_filters_view_item_default));
        } else {
            // Plain rows keep their layout's own background.
            configureWithoutFailCodes(view, item);
        }
    }

    /**
     * Binds a failure-code row: name, comment and the four failure fields. Each code field follows
     * one rule. If the manager offers no choices, the field cannot be tapped and shows a fixed
     * placeholder when its id is 0; otherwise a tap opens the picker. The three code fields are
     * bound only when both asset and category are set.
     */
    private void configureWithFailCodes(View view, final WOEquipment equipment) {
        final VerticalLabeledLayout name = (VerticalLabeledLayout) view.findViewById(R.id.wo_equipment_name);
        final VerticalLabeledLayout refrigerant = (VerticalLabeledLayout) view.findViewById(R.id.wo_equipment_refrigerant);
        final VerticalLabeledLayout description = (VerticalLabeledLayout) view.findViewById(R.id.wo_equipment_description);
        final VerticalLabeledLayout category = (VerticalLabeledLayout) view.findViewById(R.id.wo_equipment_category);
        final VerticalLabeledLayout problemCode = (VerticalLabeledLayout) view.findViewById(R.id.wo_equipment_problem);
        final VerticalLabeledLayout causeCode = (VerticalLabeledLayout) view.findViewById(R.id.wo_equipment_cause);
        final VerticalLabeledLayout remedyCode = (VerticalLabeledLayout) view.findViewById(R.id.wo_equipment_remedy);
        final LinearListView woItemContainer = (LinearListView) view.findViewById(R.id.wo_item_container);
        // Dividers are drawn only between children, not at the ends.
        woItemContainer.setSupportShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        final LinearListView failCodesContainer = (LinearListView) view.findViewById(R.id.fail_codes_container);
        failCodesContainer.setSupportShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        name.setLabel(LS.fromResId(2131822241));
        name.setValue(equipment.getDisplayableName());
        // Only known equipment gets the action dialog. A null listener leaves the name without
        // arrow or tap.
        name.setOnClickListenerAndArrow(!equipment.isKnown() ? null : createNameClickListener(equipment));

        refrigerant.setLabel(LS.fromResId(2131821940));

        // A null refrigerant flag shows N/A; true or false shows the matching yes/no text.
        refrigerant.setValue(equipment.getRefrigerantUsed() == null ?
                LS.N_A :
                YesNo.fromBoolean(equipment.getRefrigerantUsed()).getDisplayableName());
        // Because isRefrigerantEnabled returns false, this row stays GONE, although its value is
        // still set.
        refrigerant.setVisibility(isRefrigerantEnabled() ? View.VISIBLE : View.GONE);

        description.setLabel(LS.fromResId(2131822257));
        description.setValue(equipment.getComment());

        description.setOnClickListener(createDescriptionClickListener(equipment));


        // Each warning shows when the manager reports that field unfilled. For example, if the
        // category check returns false, the category warning becomes visible.
        if (_isDisplayWarning) {
            category.setWarningVisible(!getMibetroContext().getFailureCodesManager().isFailureCategoryFilled(equipment));
            problemCode.setWarningVisible(!getMibetroContext().getFailureCodesManager().isProblemCodeFilled(equipment));
            causeCode.setWarningVisible(!getMibetroContext().getFailureCodesManager().isCauseCodeFilled(equipment));
            remedyCode.setWarningVisible(!getMibetroContext().getFailureCodesManager().isRemedyCodeFilled(equipment));
        }

        category.setLabel(LS.fromResId(2131822242));
        category.setValue(equipment.getFailureCategoryName());
        // Example: an asset with no categories and failure category id 0 shows the placeholder and
        // no arrow. If a category id is already stored, its name stays but cannot be changed.
        if (getMibetroContext().getFailureCodesManager().getCategories(equipment.getAssetId()).isEmpty()) {
            if (equipment.getFailureCategoryId() == 0) {
                category.setValue(LS.fromResId(2131820905));
            }
            category.setOnClickListenerAndArrow(null);
        } else {
            category.setOnClickListenerAndArrow(new SafeClickListener() {
                @Override
                public void handle() {
                    // The manager is told which equipment is being edited before the picker opens,
                    // as the description listener does before opening details.
                    getMibetroContext().getFailureCodesManager().startEquipmentEditing(equipment);
                    FailureCategoryActivity.show(WOEquipmentsActivity.this,
                            getDataHolder().isHistoricalView(),
                            getDataHolder().isWoReadOnly(),
                            equipment.getAssetId(),
                            getDataHolder().getWoId(),
                            equipment.getFailureCategoryId(),
                            false,
                            !_isDisplayWarning);
                }
            });
        }

        // An asset id of 0 hides the category row, and the check below then hides the code fields
        // too.
        category.setVisibility(equipment.getAssetId() == 0 ? View.GONE : View.VISIBLE);

        // Problem, cause and remedy need both ids. For example, asset 5 with category 0 hides the
        // container and returns before any code field is bound.
        if (!(equipment.getFailureCategoryId() == 0) && !(equipment.getAssetId() == 0)) {
            failCodesContainer.setVisibility(View.VISIBLE);

        } else {
            failCodesContainer.setVisibility(View.GONE);
            return;
        }

        problemCode.setLabel(LS.fromResId(2131822264));
        problemCode.setValue(equipment.getProblemCodeName());
        // Same pattern as the category: no choices means no tap, and the placeholder appears only
        // while the problem code id is 0.
        if (getMibetroContext().getFailureCodesManager().getProblemCodes(equipment).isEmpty()) {
            if (equipment.getProblemCodeId() == 0) {
                problemCode.setValue(LS.fromResId(2131820905));
            }
            problemCode.setOnClickListenerAndArrow(null);
        } else {
            problemCode.setOnClickListenerAndArrow(new SafeClickListener() {
                @Override
                public void handle() {
                    FailureCodeActivity.showProblemCodes(WOEquipmentsActivity.this,
                            getDataHolder().isHistoricalView(),
                            getDataHolder().isWoReadOnly(),
                            equipment.getAssetId(),
                            equipment.getFailureCategoryId(),
                            equipment.getProblemCodeId(),
                            getDataHolder().getWoId(),
                            false);
                }
            });
        }


        causeCode.setLabel(LS.fromResId(2131822230));
        causeCode.setValue(equipment.getCauseCodeName());
        // Cause code follows the same rule, with its own list of choices and its own id.
        if (getMibetroContext().getFailureCodesManager().getCauseCodes(equipment).isEmpty()) {
            if (equipment.getCauseCodeId() == 0) {
                causeCode.setValue(LS.fromResId(2131820905));
            }
            causeCode.setOnClickListenerAndArrow(null);
        } else {
            causeCode.setOnClickListenerAndArrow(new SafeClickListener() {
                @Override
                public void handle() {
                    FailureCodeActivity.showCauseCodes(WOEquipmentsActivity.this,
                            getDataHolder().isHistoricalView(),
                            getDataHolder().isWoReadOnly(),
                            equipment.getAssetId(),
                            equipment.getFailureCategoryId(),
                            equipment.getCauseCodeId(),
                            getDataHolder().getWoId(),
                            false);
                }
            });
        }


        remedyCode.setLabel(LS.fromResId(2131822268));
        remedyCode.setValue(equipment.getRemedyCodeName());
        // Remedy code follows the same rule, with its own list of choices and its own id.
        if (getMibetroContext().getFailureCodesManager().getRemedyCodes(equipment).isEmpty()) {
            if (equipment.getRemedyCodeId() == 0) {
                remedyCode.setValue(LS.fromResId(2131820905));
            }
            remedyCode.setOnClickListenerAndArrow(null);
        } else {
            remedyCode.setOnClickListenerAndArrow(new SafeClickListener() {
                @Override
                public void handle() {
                    FailureCodeActivity.showRemedyCodes(WOEquipmentsActivity.this,
                            getDataHolder().isHistoricalView(),
                            getDataHolder().isWoReadOnly(),
                            equipment.getAssetId(),
                            equipment.getFailureCategoryId(),
                            equipment.getRemedyCodeId(),
                            getDataHolder().getWoId(),
                            false);
                }
            });
        }
    }

    //region Warning part
    private void configureWarningLabel() {
        // Headers are cleared first, so each fill starts from none and a repeated fill does not
        // stack a second header.
        clearListHeaderViewHelpers();
        // Without failure codes, no header is shown at all.
        if (!_isFailureCodeOn){
            return;
        }
        if (_isDisplayWarning) {
            // The warning header needs all of these: display-warning mode, failure codes required
            // by both settings and subtype, and at least one unfilled code on the work order. If
            // any is missing, no header is added in this mode.
            if (isFailureCodeRequired() && getDataHolder().getWorkOrder().hasNotFilledFailureCodes(getMibetroContext().getFailureCodesManager())) {
                addListHeaderViewHelper(new ListItemViewHelper() {
                    @Override
                    public View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup parent) {
                        return layoutInflater.inflate(R.layout.wo_required_warning, parent, false);
                    }

                    @Override
                    public void fillItemView(View view) {
                        String warning = LS.fromResId(2131822389).toString(view.getContext());
                        ((TextView) view.findViewById(R.id.wo_warning_label)).setText(warning);
                    }
                });
            }
        } else {
            // Outside warning mode, the info header is added whatever the fill state of the codes.
            addListHeaderViewHelper(new ListItemViewHelper() {
                @Override
                public View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup parent) {
                    return layoutInflater.inflate(R.layout.wo_required_info, parent, false);
                }

                @Override
                public void fillItemView(View view) {
                    String warning = LS.fromResId(2131822270).toString(view.getContext());
                    ((TextView) view.findViewById(R.id.wo_info_label)).setText(warning);
                }
            });
        }
    }
    //endregion

    private SafeClickListener createDescriptionClickListener(final WOEquipment equipment) {
        // Opens details for any equipment, known or not, unlike the name listener, which is only
        // attached for known equipment.
        return new SafeClickListener() {
            @Override
            public void handle() {
                getMibetroContext().getFailureCodesManager().startEquipmentEditing(equipment);
                // Forwards both mode flags, so the details screen can apply the same warning and
                // failure-code behaviour as this list.
                EquipmentDetailsActivity.show(WOEquipmentsActivity.this,
                        getDataHolder().isHistoricalView(),
                        getDataHolder().isWoReadOnly(),
                        equipment.getAssetId(),
                        getDataHolder().getWoId(),
                        getDataHolder().isWoReadOnly(),
                        equipment.getStorageId(),
                        _isDisplayWarning,
                        _isFailureCodeOn);
            }
        };
    }

    private SafeClickListener createNameClickListener(final WOEquipment equipment) {
        return new SafeClickListener() {
            @Override
            public void handle() {
                // The details action is always offered. Delete is added only when the work order
                // is editable, so a read-only order gets a single choice plus dismiss.
                ActionListDialogBuilder<WOEquipmentsActivity> builder = new ActionListDialogBuilder<>();
                builder.add(2131820769, new OnShowEquipmentDetailsAction(equipment.getStorageId()));
                if (!getDataHolder().isWoReadOnly()) {
                    builder.add(2131821939,
                            new OnDeleteFromWoAction(_woStorageId, equipment.getStorageId()));
                }
                builder.setAddDismissChoice(true);
                builder.setTitle(2131820828);
                builder.showDialogOrAction(WOEquipmentsActivity.this);
            }
        };
    }

    /**
     * Binds the plain row: name, refrigerant and comment as horizontal label/value rows.
     */
    private void configureWithoutFailCodes(View view, final WOEquipment equipment) {
        final HorizontalLabelValueIconLayout name = (HorizontalLabelValueIconLayout) view.findViewById(R.id.wo_equipment_name);
        final HorizontalLabelValueIconLayout refrigerant = (HorizontalLabelValueIconLayout) view.findViewById(R.id.wo_equipment_refrigerant);
        final HorizontalLabelValueIconLayout description = (HorizontalLabelValueIconLayout) view.findViewById(R.id.wo_equipment_description);
        final LinearListView woItemContainer = (LinearListView) view.findViewById(R.id.wo_item_container);
        woItemContainer.setSupportShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        name.setLabel(2131822241);
        name.setValue(equipment.getDisplayableName());
        name.setValueGravity(Gravity.END);
        // The listener is cleared before the conditional set, so a recycled view that showed a
        // known equipment loses its tap when it is bound to an unknown one.
        name.setOnClickListenerAndArrow(null);
        if (equipment.isKnown()) {
            name.setOnClickListenerAndArrow(createNameClickListener(equipment));
        }

        refrigerant.setLabel(2131821940);

        refrigerant.setValue(equipment.getRefrigerantUsed() == null ?
                LS.N_A :
                YesNo.fromBoolean(equipment.getRefrigerantUsed()).getDisplayableName());
        refrigerant.setValueGravity(Gravity.END);
        refrigerant.setVisibility(isRefrigerantEnabled() ? View.VISIBLE : View.GONE);
        refrigerant.setLabelAndSmallValueWeights();

        // Long comments are truncated in the row; the full text is reached through the details
        // screen.
        description.setValueTruncate(true);
        description.setLabel(2131822258);
        description.setValue(equipment.getComment());

        description.setOnClickListenerAndArrow(createDescriptionClickListener(equipment));
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        // Both items are stored so onPrepareOptionsMenu can hide them. The add item receives the
        // same work order id and mode flags as this screen.
        _addEquipmentMenuItem = menuBuilder.addNewWoEquipment(_woStorageId, _isDisplayWarning, _isFailureCodeOn);
        _scanMenuItem = menuBuilder.addScanEquipmentMenuItem(_scanBarcodeHelper);

    }

    @Override
    public void onPrepareOptionsMenu(NonParcelableListWithWODataHolder<WOEquipment> dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        // Relies on onCreateOptionsMenu having stored both items first. Both are hidden while the
        // work order is read-only.
        _scanMenuItem.setVisible(!dataHolder.isWoReadOnly());
        _addEquipmentMenuItem.setVisible(!dataHolder.isWoReadOnly());
    }


    @Override
    public int getCustomApplicationThemeId() {
        return 0;
    }

    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);
        // Scan results are forwarded to the helper only when one exists.
        if (_scanBarcodeHelper != null) {
            _scanBarcodeHelper.handleOnOkResult(this, requestCode, data);
        }
    }

    @Override
    public void saveDataState(BundleWriter bundleWriter) {
        super.saveDataState(bundleWriter);
        // Stored under the same key that restoreDataState reads, so the two keys must match.
        bundleWriter.putMibetroParcelable("zxingResultHandler", _scanBarcodeHelper);
    }

    @Override
    public void restoreDataState(BundleReader bundleReader) {
        super.restoreDataState(bundleReader);
        // Replaces the helper built in init with the saved one, so scan state survives the
        // activity being recreated.
        _scanBarcodeHelper = (ScanWoEquipmentTagHelper) bundleReader
                .getMibetroParcelable("zxingResultHandler");
    }

    // Refrigerant display is disabled regardless of the session setting.
    private boolean isRefrigerantEnabled() {
        getMibetroContext().getSession().isRefrigerant();
        return false;
    }

    private boolean isFailureCodeRequired() {
        // Looks up the subtype of the current work order from static data.
        SubType subType = getMibetroContext().getStaticData().getSubTypeOrUnknown(getDataHolder().getWorkOrder().getSubTypeId());
        // Failure codes are required only when both the workflow setting and the work order's
        // subtype turn them on.
        return getMibetroContext().getStaticData().getWorkflowSettings().isRequireFailureCode() && subType.isFailureCodeOn();
    }

    @Override
    public boolean addDefaultDecorations() {
        // Returns false, leaving spacing to the SpaceDecoration added in onAfterCreateImpl.
        return false;
    }
}
