/*
 * Shows the attributes of one equipment asset on a work order, in one of two modes chosen by how
 * it was launched. In the first mode the equipment already exists and is identified by its storage
 * id. In the second, an equipment object found online is passed in for assigning. The two static
 * launchers build an Intent through getBaseIntent, and init reads the same extras back into
 * fields. Whether the equipment object is present sets _isAddScenario, which later picks between
 * an assign button in the list footer and a delete action in the menu. The assign button opens the
 * details screen and, if failure codes apply, the failure category screen too.
 */
package com.mibetro.corrigonet.ui.wo.equipment;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.AssetInfo;
import com.mibetro.corrigonet.ui.BaseAssetAttributesActivity;
import com.mibetro.corrigonet.ui.wo.equipment.details.EquipmentDetailsActivity;
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.category.FailureCategoryActivity;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.equipment.EquipmentOnlineDataObject;
import com.mibetro.corrigonet.wo.equipment.WOEquipment;
import com.mibetro.enterprise.R;

public class EquipmentAttributesActivity extends BaseAssetAttributesActivity {
    /**
     * The string values, not the constant names, are the Intent keys, so the launchers and init
     * agree only while both go through these constants.
     */
    public static final String INTENT_DISPLAY_WARNING = "isDisplayWaring";
    public static final String INTENT_DISPLAY_FAILURE_CODE = "isDisplayFailureCode";
    public static final String INTENT_EQUIPMENT_ID = "equipmentId";
    public static final String INTENT_EQUIPMENT = "equipment";

    private EquipmentOnlineDataObject _equipment;
    private StorageId _woId;
    private StorageId _equipmentId;
    /**
     * True only after a launch through showForNewEquipment. It decides whether the footer button,
     * the details menu and the delete item are used.
     */
    private boolean _isAddScenario;
    /**
     * Assigned only outside the add scenario, so it stays null when _isAddScenario is true. Every
     * use is guarded by the same check.
     */
    private MenuItem _deleteEquipmentMenuItem;
    private boolean _isWoReadOnly;
    private boolean _isDisplayWarning;
    private boolean _isDisplayFailureCode;

    /**
     * Puts in only the storage id and not the object, so init leaves _equipment null (existing
     * mode). The failure-code and warning flags fall back to false.
     */
    public static void showForExistingEquipment(MibetroUiContext context, StorageId woId, WOEquipment equipment,
                                                boolean isHistoricalView, boolean isWoViewOnly) {
        final Intent intent = getBaseIntent(context, woId, isHistoricalView, isWoViewOnly);
        IntentHelper.putExtra(intent, "assetInfo", new AssetInfo(equipment));
        intent.putExtra(INTENT_EQUIPMENT_ID, equipment.getStorageId());
        context.startActivity(intent);
    }

    /**
     * Puts in the online object and no equipment id, so init switches to add mode and _equipmentId
     * stays null. That is why this mode offers no delete action.
     */
    public static void showForNewEquipment(MibetroUiContext context, StorageId woId, EquipmentOnlineDataObject equipment,
                                           boolean isHistoricalView, boolean isWoViewOnly, boolean isDisplayFailureCode,
                                           boolean isDisplayWarning) {
        final Intent intent = getBaseIntent(context, woId, isHistoricalView, isWoViewOnly);
        IntentHelper.putExtra(intent, "assetInfo", new AssetInfo(equipment));
        IntentHelper.putExtra(intent, INTENT_EQUIPMENT, equipment);
        intent.putExtra(INTENT_DISPLAY_FAILURE_CODE, isDisplayFailureCode);
        intent.putExtra(INTENT_DISPLAY_WARNING, isDisplayWarning);
        context.startActivity(intent);
    }

    /**
     * Extras shared by both launchers: the work order id plus the historical and read-only flags,
     * all of which the base class and init read back.
     */
    private static Intent getBaseIntent(MibetroUiContext context, StorageId woId, boolean isHistoricalView, boolean isWoViewOnly) {
        final Intent intent = context.createIntent(EquipmentAttributesActivity.class);
        IntentHelper.putHistoricalView(intent, isHistoricalView);
        IntentHelper.putReadOnly(intent, isWoViewOnly);
        IntentHelper.putWoId(intent, woId);
        return intent;
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _woId = IntentHelper.getWoId(intent);
        _equipment = (EquipmentOnlineDataObject) IntentHelper.getParcelableExtra(intent, INTENT_EQUIPMENT);
        _equipmentId = (StorageId) intent.getSerializableExtra(INTENT_EQUIPMENT_ID);
        // Mode is inferred from data, not a flag. For example, showForExistingEquipment never
        // writes INTENT_EQUIPMENT, so the cast yields null and this is false.
        _isAddScenario = _equipment != null;
        _isWoReadOnly = IntentHelper.getReadOnly(intent);
        _isDisplayFailureCode = intent.getBooleanExtra(INTENT_DISPLAY_FAILURE_CODE, false);
        _isDisplayWarning = intent.getBooleanExtra(INTENT_DISPLAY_WARNING, false);
    }

    @Override
    public void onFillUI(final DataHolder dataHolder) {
        super.onFillUI(dataHolder);
        // Clearing first keeps a repeated fill from stacking a second assign button on the footer.
        clearListFooterViewHelpers();
        if (_isAddScenario) {
            addListFooterViewHelper(new ListItemViewHelper() {
                @Override
                public View createItemView(LayoutInflaterWrapper inflaterWrapper, ViewGroup parent) {
                    return FieldFactory.getNativeButton(parent);
                }

                @Override
                public void fillItemView(View itemView) {
                    Button button = (Button) itemView;
                    button.setText(getStringFromResId(R.string.wo_equipment_assign));
                    button.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void handle() {
                            // Registers a fresh WOEquipment, built from the online item's type,
                            // the asset id and its string value, with the failure codes manager
                            // before any screen opens. The screens opened next use that manager.
                            getMibetroContext().getFailureCodesManager().startEquipmentEditing(
                                    new WOEquipment(
                                            new EquipmentDataHolder(_equipment.getType()),
                                            dataHolder.getAssetInfo().getAssetId(),
                                            _equipment.getStringValue()
                                    ));
                            // The work order is looked up again at click time, and its subtype
                            // supplies the failure-code flag passed to the details screen.
                            WorkOrder wo = getMibetroContext().getWorkOrderManager().getAnyWoByStorageId(_woId);
                            SubType subType = getMibetroContext().getStaticData().getSubTypeOrUnknown(wo.getSubTypeId());
                            EquipmentDetailsActivity.showLocal(EquipmentAttributesActivity.this,
                                    isHistorical(), _isWoReadOnly, dataHolder.getAssetInfo().getAssetId(),
                                    wo.getStorageId(), new ExistingNewEquipmentHandler(wo.getStorageId(), _equipment),
                                    subType.isFailureCodeOn(), _isDisplayWarning);
                            // The category screen opens only when all three hold: the launch asked
                            // for failure codes, the workflow setting and subtype both require
                            // them, and the asset has at least one category. If any one is false,
                            // only the details screen opens.
                            if (_isDisplayFailureCode && isFailureCodeRequired(wo)
                                    && !getMibetroContext().getFailureCodesManager().getCategories(dataHolder.getAssetInfo().getAssetId()).isEmpty())
                                FailureCategoryActivity.show(EquipmentAttributesActivity.this,
                                        isHistorical(), _isWoReadOnly, dataHolder.getAssetInfo().getAssetId(),
                                        wo.getStorageId(), 0, true, !_isDisplayWarning);
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean showAssetDetailsMenu() {
        // Hidden in add mode, because the equipment has not yet been assigned to the work order.
        return !_isAddScenario;
    }

    @Override
    public void onCreateAssetDetailsMenu(MenuBuilder menuBuilder) {
        super.onCreateAssetDetailsMenu(menuBuilder);
        // Same condition as showAssetDetailsMenu. Delete works on _woId and _equipmentId, which
        // are set only in existing mode.
        if (!_isAddScenario)
            _deleteEquipmentMenuItem = menuBuilder.addToActionBar(R.string.delete, R.drawable.svg_ic_action_delete, new ActivityAction<BaseActivity>() {
                @Override
                public void onAction(BaseActivity activity) {
                    DeleteEquipmentAction.showConfirmationDialog(activity, _woId, _equipmentId);
                }
            });
    }

    @Override
    public LS getNoDataText() {
        return LS.fromResId(R.string.assign_equipment_cpms_is_out_of_date_or_empty);
    }

    @Override
    public void onPrepareOptionsMenu(DataHolder dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        // Relies on onCreateAssetDetailsMenu having created the item under the same condition. In
        // read-only work orders the item stays in place but is hidden.
        if (!_isAddScenario)
            _deleteEquipmentMenuItem.setVisible(!_isWoReadOnly);
    }

    /**
     * True only when the global workflow setting and the work order's subtype both turn failure
     * codes on.
     */
    private boolean isFailureCodeRequired(WorkOrder wo) {
        SubType subType = getMibetroContext().getStaticData().getSubTypeOrUnknown(wo.getSubTypeId());
        return getMibetroContext().getStaticData().getWorkflowSettings().isRequireFailureCode()
                && subType.isFailureCodeOn();
    }
}
