/*
 * Shows one work order as a list of labelled detail rows, each of which opens the screen, dialog
 * or wizard for that field when tapped, and offers an options menu of work order commands. The
 * work order id comes from the launching intent in init. It is shared with the data source, the
 * attach-picture helper and the scan helper. onCreateOptionsMenu creates the menu items once and
 * keeps them in fields, and onPrepareOptionsMenu then sets each item's visibility from the current
 * DataHolder and the session, so the fields must be assigned before any prepare pass.
 * Status-changing actions go through ScanActionFeatureAvailableDialog, which chooses between
 * scanning a tag and the plain action path. The scan helper and the attach-picture helper are
 * saved into and restored from the data state so that results arriving after recreation still find
 * them.
 */
package com.mibetro.corrigonet.ui.wo.details;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.Tools;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.CommonRequestCodes;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.edit.BaseEditLongTextActivity;
import com.mibetro.common.ui.activities.edit.EditDateTimeActivity;
import com.mibetro.common.ui.activities.edit.EditLongTextActivity;
import com.mibetro.common.ui.activities.edit.PositiveButtonKind;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.CompositeTitle;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.core.TwoStateMenuItem;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.ActionListDialogBuilder;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.PersistentAlertDialog;
import com.mibetro.common.ui.helpers.StartExternalActivityHelper;
import com.mibetro.common.ui.helpers.UIContactAtHelper;
import com.mibetro.common.ui.permissions.Permission;
import com.mibetro.common.ui.permissions.PermissionRequestMode;
import com.mibetro.common.ui.permissions.PermissionState;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.proposals.CreateProposalWizard;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.staticdata.WOCustomFieldMetaData;
import com.mibetro.corrigonet.ui.customer.CustomerDetailsActivity;
import com.mibetro.corrigonet.ui.customfields.CfTools;
import com.mibetro.corrigonet.ui.customfields.UrlConfirmationDialog;
import com.mibetro.corrigonet.ui.proposals.ProposalDetailsActivity;
import com.mibetro.corrigonet.ui.timecard.ClockInCheckAction;
import com.mibetro.corrigonet.ui.timecard.ClockInCheckHelper;
import com.mibetro.corrigonet.ui.timecard.TimeCardUIHelper;
import com.mibetro.corrigonet.ui.wo.FlagListActivity;
import com.mibetro.corrigonet.ui.wo.LegacyFlagListActivity;
import com.mibetro.corrigonet.ui.wo.SetFlagAction;
import com.mibetro.corrigonet.ui.wo.WOAddCustomFieldListActivity;
import com.mibetro.corrigonet.ui.wo.WOAddNoteActivity;
import com.mibetro.corrigonet.ui.wo.WOAppointmentActivity;
import com.mibetro.corrigonet.ui.wo.WOCustomerNteActivity;
import com.mibetro.corrigonet.ui.wo.WODetailsDataSource;
import com.mibetro.corrigonet.ui.wo.WODetailsUIField;
import com.mibetro.corrigonet.ui.wo.WOItemsActivity;
import com.mibetro.corrigonet.ui.wo.WONotesActivity;
import com.mibetro.corrigonet.ui.wo.WOPONumberActivity;
import com.mibetro.corrigonet.ui.wo.WOVendorNteActivity;
import com.mibetro.corrigonet.ui.wo.WOWarrantyActivity;
import com.mibetro.corrigonet.ui.wo.WoCustomFieldUpdateHandler;
import com.mibetro.corrigonet.ui.wo.WoSendCopyActivity;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContextHelper;
import com.mibetro.corrigonet.ui.wo.actionlog.WoActionLogActivity;
import com.mibetro.corrigonet.ui.wo.actions.IsmCheckAction;
import com.mibetro.corrigonet.ui.wo.actions.WoPriorityListActivity;
import com.mibetro.corrigonet.ui.wo.actions.actions.ActionManager;
import com.mibetro.corrigonet.ui.wo.assignment.WOAssignHelper;
import com.mibetro.corrigonet.ui.wo.assignment.WOAssigneeActivity;
import com.mibetro.corrigonet.ui.wo.assignment.WoSecondaryAssigneesListActivity;
import com.mibetro.corrigonet.ui.wo.assignment.wonactions.WonUIHelper;
import com.mibetro.corrigonet.ui.wo.changecustomer.ChangeWoCustomerWizard;
import com.mibetro.corrigonet.ui.wo.changetype.ChangeWoTypeWizard;
import com.mibetro.corrigonet.ui.wo.costs.WOCostsActivity;
import com.mibetro.corrigonet.ui.wo.costs.WOServiceFeesActivity;
import com.mibetro.corrigonet.ui.wo.details.field.execution.CompletionNoteField;
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureAwareUiContext;
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureUiHelper;
import com.mibetro.corrigonet.ui.wo.documents.DocumentsListActivity;
import com.mibetro.corrigonet.ui.wo.documents.WoAttachPictureHandler;
import com.mibetro.corrigonet.ui.wo.equipment.OnEquipmentUpdateAction;
import com.mibetro.corrigonet.ui.wo.estimate.WoMultiItemEstimateCreateActivity;
import com.mibetro.corrigonet.ui.wo.estimate.WoMultiItemEstimateDetailsActivity;
import com.mibetro.corrigonet.ui.wo.estimate.WoSingleItemEstimateCreateActivity;
import com.mibetro.corrigonet.ui.wo.estimate.WoSingleItemEstimateDetailsActivity;
import com.mibetro.corrigonet.ui.wo.ism.IsmInstructionActivity;
import com.mibetro.corrigonet.ui.wo.pricelist.PriceListSearchListModel;
import com.mibetro.corrigonet.ui.wo.procedure.WoProcedureStepsListActivity;
import com.mibetro.corrigonet.ui.wo.procedure.WoProceduresListActivity;
import com.mibetro.corrigonet.ui.wo.procedure.add.AddProcedureWizard;
import com.mibetro.corrigonet.ui.wo.refrigerant.RefrigerantTransactionHelper;
import com.mibetro.corrigonet.ui.wo.send.SendWoWizard;
import com.mibetro.corrigonet.ui.wo.signature.CaptureSignatureAction;
import com.mibetro.corrigonet.ui.wo.signature.WOSignatureDetailsActivity;
import com.mibetro.corrigonet.ui.wo.woactions.WoActionsActivity;
import com.mibetro.corrigonet.ui.wo.workplans.ChildWOsListActivity;
import com.mibetro.corrigonet.ui.wo.workplans.SelectWOItemsListActivity;
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder;
import com.mibetro.corrigonet.wo.EstimateState;
import com.mibetro.corrigonet.wo.IsmStatus;
import com.mibetro.corrigonet.wo.WOCustomField;
import com.mibetro.corrigonet.wo.WONote;
import com.mibetro.corrigonet.wo.WOType;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.equipment.BaseScanWoAssetTagHelper;
import com.mibetro.corrigonet.wo.equipment.ScanTagWoActionHelper;
import com.mibetro.enterprise.R;

import mibetro.enterprise.database.orm.table.state.ActorType;
import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import timber.log.Timber;

/**
 * A list screen whose rows are WODetailsUIField items from WODetailsDataSource. Implementing
 * WorkOrderUiContext and AttachPictureAwareUiContext lets the shared actions and helpers it starts
 * ask it for the work order and the picture helper.
 */
public class LegacyWoDetailsActivity
    extends BaseListActivity<WODetailsUIField, WODetailsDataSource, WODetailsDataSource.DataHolder>
    implements WorkOrderUiContext, AttachPictureAwareUiContext {

    /**
     * Work order id read from the launching intent in init. The attach-picture handler, each scan
     * helper and the add-custom-field screen are built from it, and getWoStorageId refuses to
     * return it while it is still null.
     */
    private StorageId _woStorageId;

    /**
     * Stays null until the first scan and is replaced by each new scan in onScanAction. It is kept
     * in the saved data state so that onOkResult can still pass the scanner's result to it after
     * the activity is recreated.
     */
    private BaseScanWoAssetTagHelper<LegacyWoDetailsActivity> _scanBarcodeHelper;

    /**
     * Built in init and replaced by the saved instance in restoreDataState. It adds the attach
     * submenu, gets every activity result and is passed to the documents list only when the screen
     * is editable.
     */
    private AttachPictureUiHelper _attachPictureUiHelper;

    /**
     * Opens the screen in normal, non-historical mode.
     */
    public static void show(MibetroUiContext context, StorageId woId) {
        show(context, woId, false);
    }

    /**
     * Both arguments are required, and a null one throws IllegalArgumentException before any
     * intent is built. The id and the historical flag travel as intent extras that init and the
     * data source read back.
     */
    public static void show(MibetroUiContext context, StorageId woId, boolean isHistoricalView) {
        if (context == null) {
            throw new IllegalArgumentException("caller is null");
        }
        if (woId == null) {
            throw new IllegalArgumentException("woId is null");
        }
        final Intent intent = new Intent(context.getWrappedContext(), LegacyWoDetailsActivity.class);
        IntentHelper.putWoId(intent, woId);
        IntentHelper.putHistoricalView(intent, isHistoricalView);
        context.startActivity(intent);
    }

    /**
     * The base init runs first, then the id is taken from the same intent. The picture helper is
     * set up with whether the session may create and edit work orders, so its behaviour follows
     * that permission.
     */
    @Override
    public void init(Intent intent) {
        super.init(intent);
        _woStorageId = IntentHelper.getWoId(intent);
        _attachPictureUiHelper = new AttachPictureUiHelper();
        _attachPictureUiHelper.init(new WoAttachPictureHandler(_woStorageId), getMibetroContext().getSession().hasCreateAndEditWoPermission());
    }

    /**
     * Saves the scan helper, which may still be null when no scan has started, and the picture
     * helper under fixed keys that restoreDataState reads back.
     */
    @Override
    public void saveDataState(BundleWriter storage) {
        super.saveDataState(storage);
        storage.putMibetroParcelable("zxingResultHandler", _scanBarcodeHelper);
        storage.putMibetroParcelable("attachPictureUiHelper", _attachPictureUiHelper);
    }

    /**
     * The keys must match the ones written in saveDataState. The cast to the generic helper type
     * is unchecked, so the stored object has to be a helper built for this activity.
     */
    @Override
    public void restoreDataState(BundleReader storage) {
        super.restoreDataState(storage);
        _scanBarcodeHelper = (BaseScanWoAssetTagHelper<LegacyWoDetailsActivity>) storage.getMibetroParcelable("zxingResultHandler");
        _attachPictureUiHelper = (AttachPictureUiHelper) storage.getMibetroParcelable("attachPictureUiHelper");
    }

    /**
     * Logs the intent extras, then builds the data source from the same intent, so the id and
     * historical flag it sees match _woStorageId.
     */
    @Override
    public WODetailsDataSource createDataSource(Intent intent) {
        Timber.i("WO Intent = %s", Tools.getExtrasInfoForLog(intent));
        return new WODetailsDataSource(intent);
    }

    /**
     * Two-state action bar items that switch to a red icon. Only the clock in/out item and the
     * refresh item are in it. The list is rebuilt on each menu creation and handed to the time
     * card preparation in onPrepareOptionsMenu.
     */
    private List<TwoStateMenuItem> _coloredActionBarItems;
    private TwoStateMenuItem _timeCardClockInOutMenuItem;
    private MenuItem _menuItemAddChildWo;
    private MenuItem _menuItemScanAction;
    private MenuItem _menuItemCreateEstimate;
    private MenuItem _menuItemGetApproval;
    private MenuItem _menuItemIsmPassProcedure;
    private MenuItem _menuItemAddCustomField;
    private MenuItem _menuItemCopyWo;
    private MenuItem _menuItemChangeCustomer;
    private MenuItem _menuItemSendCopy;
    private MenuItem _menuItemSendMessage;
    private MenuItem _menuItemAbukai;
    private MenuItem _menuItemAddProcedure;
    private MenuItem _attachPictureMenuItem;

    /**
     * One menu item per Action, filled by createWoActionMenuItems. Only visibility is changed
     * through this map, so the HashMap's iteration order does not matter.
     */
    private final Map<Action, MenuItem> _menuItemsActions = new HashMap<>(Action.values().length);

    /**
     * Created in createUI. onCreateOptionsMenu and onPrepareOptionsMenu both call it, so createUI
     * must have run before the menu is built.
     */
    private WonUIHelper<LegacyWoDetailsActivity> _wonUIHelper;

    /**
     * The title colour is read once from the time card state when the provider is created, not
     * each time a title is drawn. The one-argument title is used before data is loaded, and the
     * overload with a DataHolder is used once the work order is known.
     */
    @Override
    public TitleProvider<WODetailsDataSource.DataHolder> getTitleProvider() {
        final Integer titleColor = TimeCardUIHelper.getTitleColor(getMibetroContext());
        return new TitleProvider<WODetailsDataSource.DataHolder>() {
            @Override
            public CompositeTitle getScreenTitle(MibetroContext context) {
                return new CompositeTitle(LS.fromResId(R.string.str_wo), titleColor);
            }

            @Override
            public CompositeTitle getScreenTitle(MibetroContext context, WODetailsDataSource.DataHolder dataHolder) {
                // The label is the work order number, and historical views add a second line, so a
                // historical order shows its number plus the historical caption in the same
                // colour.
                LS label = LS.fromString(dataHolder.getWorkOrder().getNumber());
                if (dataHolder.isHistoricalView()) {
                    return new CompositeTitle(label, LS.fromResId(R.string.str_historical_view), titleColor);
                }
                return new CompositeTitle(label, titleColor);
            }
        };
    }

    @Override
    public void createUI() {
        super.createUI();
        _wonUIHelper = new WonUIHelper<>(this);
    }

    @Override
    public WorkOrder getWorkOrder() {
        // Builds a new helper on every call over the data source's work order data source, so
        // callers always get the work order the data source currently holds.
        return new WorkOrderUiContextHelper(getMibetroContext(), getDataSource().getWoDataSource()).getWorkOrder();
    }

    @Override
    public WorkOrder getExistingWorkOrder() {
        // Same as getWorkOrder but resolves through getExistingWorkOrder. Most checks and field
        // handlers in this class use this one.
        return new WorkOrderUiContextHelper(getMibetroContext(), getDataSource().getWoDataSource()).getExistingWorkOrder();
    }

    private boolean isHistorical() {
        return getDataSource().isHistoricalView();
    }

    private boolean isReadOnly() {
        return getDataSource().isReadOnly();
    }

    /**
     * Local database id of the existing work order. getFreshWoFromDB uses it to reload the record.
     */
    private int getWoLocalId() {
        return getExistingWorkOrder().getLocalId();
    }

    /**
     * Throws NullPointerException if called before init has set the id.
     */
    public StorageId getWoStorageId() {
        final StorageId id = _woStorageId;
        Objects.requireNonNull(id);
        return id;
    }

    /**
     * Reloads the work order from the work order manager by local id. performRealWoAction uses it
     * when the copy in memory is not yet a real work order, in case the stored one has changed
     * since.
     */
    private WorkOrder getFreshWoFromDB() {
        final int woId = getWoLocalId(); // here we use existing wo, should be in db
        final WorkOrder wo = getMibetroContext().getWorkOrderManager().getByLocalId(woId);
        return wo;
    }

    /**
     * The check-in/check-out reminder appears only on the first persistent fill, only when the
     * user is a primary or secondary assignee, and only if the work order is not read-only.
     * Check-in wins, so an order needing both shows only the check-in reminder.
     */
    @Override
    public void onFillUI(WODetailsDataSource.DataHolder dataHolder) {
        super.onFillUI(dataHolder);

        final WorkOrder wo = dataHolder.getWorkOrder();

        if (isFirstFillUIPersistent() && wo.isPrimaryOrSecondaryAssignee() && !dataHolder.isWoReadOnly()) {
            if (wo.isCheckInNeeded()) {
                alert(R.string.wo_checkin_reminder);
            } else if (wo.isCheckOutNeeded()) {
                alert(R.string.wo_checkout_reminder);
            }
        }
    }

    /**
     * Every menu item is created here without conditions, except the voice note item, and hidden
     * or shown later in onPrepareOptionsMenu. Each item kept in a field must be assigned here
     * because the prepare pass dereferences it.
     */
    @Override
    public void onCreateOptionsMenu(MenuBuilder builder) {
        super.onCreateOptionsMenu(builder);

        _coloredActionBarItems = new ArrayList<>();

        // Both states use the same clock-in label. Only the icon changes, to the red variant,
        // which is set later by prepareTimeCardClockInOutMenuItem.
        _timeCardClockInOutMenuItem = builder.addTwoState(
            LS.fromResId(R.string.clock_in),
            LS.fromResId(R.string.clock_in),
            R.drawable.ic_menu_clock_in_out,
            R.drawable.ic_menu_clock_in_out_red,
            new ActivityAction<LegacyWoDetailsActivity>() {
                @Override
                public void onAction(LegacyWoDetailsActivity activity) {
                    // The flag is true when the user is not clocked in, so the menu shown offers
                    // clocking in. When already clocked in it is false and offers clocking out.
                    final boolean clockInState = !activity.getMibetroContext().getTimeCardManager().isClockedIn();
                    TimeCardUIHelper.showClockInOutMenu(activity, clockInState);
                }
            });
        _coloredActionBarItems.add(_timeCardClockInOutMenuItem);
        // The refresh item is wrapped so it joins the coloured items and can switch to its red
        // icon together with the clock item.
        _coloredActionBarItems.add(TwoStateMenuItem.wrap(this, builder.addRefreshMenuItem(), R.drawable.ic_menu_refresh_red));

        _menuItemScanAction = builder.addToActionBar(R.string.scan_barcode, R.drawable.ic_menu_qr_code,
            new ActivityAction<LegacyWoDetailsActivity>() {
                @Override
                public void onAction(LegacyWoDetailsActivity activity) {
                    activity.onScanBarCode();
                }
            });

        // Shown only while the ISM status is WAITING or STARTED, and it opens the instruction
        // screen with this work order's context.
        _menuItemIsmPassProcedure = builder.add(R.string.wo_procedure__field_title,
            new ActivityAction<BaseActivity>() {
                @Override
                public void onAction(BaseActivity activity) {
                    IsmInstructionActivity.show(activity, createWOActivityIntent(IsmInstructionActivity.class));
                }
            });

        // The helper adds its own items here and later sets their visibility from the read-only
        // flag in onPrepareOptionsMenu.
        _wonUIHelper.onCreateOptionsMenu(builder);

        // Adds one item per work order Action, all kept in _menuItemsActions.
        createWoActionMenuItems(builder);

        // The wizard is started inside a background task that returns a delegated UI action, which
        // then runs on the UI side. It takes the work order's storage id, customer and currency
        // context from the loaded DataHolder.
        _menuItemGetApproval = builder.add(R.string.wo_menu_get_approval,
            new ActivityAction<LegacyWoDetailsActivity>() {
                @Override
                public void onAction(final LegacyWoDetailsActivity activity) {
                    activity.executeTask(new DelegatedUIActionAsyncTask() {
                        @Override
                        public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext context) throws Exception {
                            final WorkOrder wo = activity.getDataHolder().getWorkOrder();
                            return CreateProposalWizard.startWizard(activity.getClass(), wo.getStorageId(), wo.getCustomerId(), wo.getCurrencyContext(), context);
                        }
                    });
                }
            });

        // Goes through the clock-in check first. AddChildWoAction reports that a clock-in check is
        // required before it opens the item selection screen.
        _menuItemAddChildWo = builder.add(R.string.wo_menu_add_child_wo, new ActivityAction<LegacyWoDetailsActivity>() {
            @Override
            public void onAction(LegacyWoDetailsActivity activity) {
                ClockInCheckHelper.doActionWithClockInCheck(activity, new AddChildWoAction(),
                    PermissionState.UNKNOWN);
            }
        });

        // Opens the list of custom fields that can still be added to this work order.
        _menuItemAddCustomField = builder.add(R.string.wo_menu_add_custom_field, new ActivityAction<BaseActivity>() {
            @Override
            public void onAction(BaseActivity activity) {
                showAddCustomField();
            }
        });

        // Builds the add-procedure wizard in the background in non-critical mode, scoped by the
        // work order's location, main asset and asset path.
        _menuItemAddProcedure = builder.add(R.string.wo_procedures__add_existing, new ActivityAction<LegacyWoDetailsActivity>() {
            @Override
            public void onAction(final LegacyWoDetailsActivity activity) {
                activity.executeTask(new DelegatedUIActionAsyncTask() {
                    @Override
                    public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                        final WorkOrder wo = activity.getExistingWorkOrder();
                        return AddProcedureWizard.startWizard(context, AddProcedureWizard.Mode.NON_CRITICAL_PROCEDURES, wo.getStorageId(), wo.getLocationId(), wo.getMainAssetId(), wo.getAssetIdForPath());
                    }
                });
            }
        });

        // Visibility of the attach submenu is decided in onPrepareOptionsMenu from read-only state
        // and camera presence.
        _attachPictureMenuItem = _attachPictureUiHelper.addSubMenu(builder, R.drawable.ic_menu_attachment, false);

        // Added only if the screen is editable when the menu is built. No reference is kept, so
        // later prepare passes cannot hide it. Tapping it first asks for the audio recording
        // permission and then runs the add-voice-note action.
        if (!isReadOnly()) {
            builder.add(R.string.wo_detail_add_voice_note,
                R.drawable.ic_menu_voice_note,
                false,
                new ActivityAction<BaseActivity>() {
                    @Override
                    public void onAction(BaseActivity activity) {
                        activity.checkRequestPermissionForAction(Permission.RECORD_AUDIO, new WoActionsActivity.AddVoiceNote());
                    }
                }
            );
        }

        // Copying runs through the same clock-in check path as adding a child work order.
        _menuItemCopyWo = builder.add(R.string.wo_menu_copy_wo,
            new ActivityAction<LegacyWoDetailsActivity>() {
                @Override
                public void onAction(final LegacyWoDetailsActivity activity) {
                    ClockInCheckHelper.doActionWithClockInCheck(activity, new WoActionsActivity.CopyWoAction<>(),
                        PermissionState.UNKNOWN);
                }
            });

        // Opens the multi-line or single-line estimate editor depending on how the loaded work
        // order is set up for estimates.
        _menuItemCreateEstimate = builder.add(R.string.wo_create_estimate,
            new ActivityAction<BaseActivity>() {
                @Override
                public void onAction(BaseActivity activity) {
                    final WorkOrder wo = getDataHolder().getWorkOrder();
                    if (wo.isEstimateMultiLine()) {
                        WoMultiItemEstimateCreateActivity.show(activity, createWOActivityIntent(WoMultiItemEstimateCreateActivity.class));
                    } else {
                        WoSingleItemEstimateCreateActivity.show(activity, createWOActivityIntent(WoSingleItemEstimateCreateActivity.class));
                    }
                }
            });

        // Starts the change-customer wizard through onChangeCustomer, the same path the CUSTOMER
        // row uses.
        _menuItemChangeCustomer = builder.add(R.string.wo_menu_change_customer,
            new ActivityAction<LegacyWoDetailsActivity>() {
                @Override
                public void onAction(LegacyWoDetailsActivity activity) {
                    activity.onChangeCustomer();
                }
            });

        // Opens the send-copy screen with the existing work order's storage id.
        _menuItemSendCopy = builder.add(R.string.wo_detail_send_copy,
            new ActivityAction<LegacyWoDetailsActivity>() {
                @Override
                public void onAction(LegacyWoDetailsActivity activity) {
                    WoSendCopyActivity.show(activity, getExistingWorkOrder().getStorageId());
                }
            });

        // The message wizard is keyed by the server id, not the local storage id.
        _menuItemSendMessage = builder.add(R.string.wo_detail_send_message,
            new ActivityAction<LegacyWoDetailsActivity>() {
                @Override
                public void onAction(LegacyWoDetailsActivity activity) {
                    activity.executeTask(new DelegatedUIActionAsyncTask() {
                        @Override
                        public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                            return SendWoWizard.startWizard(context, getExistingWorkOrder().getServerId());
                        }
                    });
                }
            });

        // Starts an external app through StartExternalActivityHelper, passing the work order
        // number. It is shown only when the session allows it.
        _menuItemAbukai = builder.add(R.string.wo_detail_show_wo_in_abukai,
            new ActivityAction<LegacyWoDetailsActivity>() {
                @Override
                public void onAction(LegacyWoDetailsActivity activity) {
                    StartExternalActivityHelper.startAbukaiApp(activity, getExistingWorkOrder().getNumber());
                }
            });
    }

    /**
     * Creates one item per Action in Action.sortedValues order. SET_FLAG runs its flag action
     * directly, and every other action goes through
     * ScanActionFeatureAvailableDialog.onChangeStatus, which may offer scanning first.
     */
    private void createWoActionMenuItems(final MenuBuilder builder) {
        final List<Action> sortedValues = Action.sortedValues();
        for (final Action action : sortedValues) {
            final MenuItem menuItem = builder.add(action.getCallToActionResId(),
                new ActivityAction<LegacyWoDetailsActivity>() {
                    @Override
                    public void onAction(LegacyWoDetailsActivity activity) {
                        if (action == Action.SET_FLAG) {
                            new SetFlagAction<LegacyWoDetailsActivity>().onAction(activity);
                        } else {
                            ScanActionFeatureAvailableDialog.onChangeStatus(activity, action);
                        }
                    }
                });
            _menuItemsActions.put(action, menuItem);
        }
    }


    /**
     * Recomputes the visibility of every stored item from the DataHolder and the session on each
     * prepare pass, so visibility follows reloads of the work order.
     */
    @Override
    public void onPrepareOptionsMenu(WODetailsDataSource.DataHolder dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        final Session session = getMibetroContext().getSession();

        // Same ISM status rule as the menu action: only WAITING or STARTED show the procedure
        // item.
        _menuItemIsmPassProcedure.setVisible(
            IsmStatus.WAITING == dataHolder.getWorkOrder().getIsmStatus()
                || IsmStatus.STARTED == dataHolder.getWorkOrder().getIsmStatus());

        prepareWoActionMenuItems(dataHolder);

        MenuBuilder.prepareTimeCardClockInOutMenuItem(getMibetroContext(), _timeCardClockInOutMenuItem, _coloredActionBarItems);

        // Scanning changes status, so it is offered only when the status can be edited.
        _menuItemScanAction.setVisible(
            dataHolder.canEditStatus()
        );

        // Shown only when at least one custom field definition is not yet on this work order and
        // the screen is editable.
        _menuItemAddCustomField.setVisible(!dataHolder.getMissingWoCustomFieldMetaData().isEmpty()
            && !isReadOnly());

        _wonUIHelper.onPrepareOptionsMenu(isReadOnly());

        // Needs work plan access, the manager's confirmation that this work order can have
        // children, and an editable screen. All three must hold.
        _menuItemAddChildWo.setVisible(
            session.canAccessWorkPlan()
                && getMibetroContext().getWorkOrderManager().canHaveChildWO(dataHolder.getWoId())
                && !isReadOnly());

        // Copying needs the create/edit permission and an editable screen.
        _menuItemCopyWo.setVisible(session.hasCreateAndEditWoPermission() && !isReadOnly());
        _menuItemCreateEstimate.setVisible(canCreateEstimate());
        _menuItemGetApproval.setVisible(canCreateProposal());

        _menuItemChangeCustomer.setVisible(canChangeCustomer() && !isReadOnly() && dataHolder.getWorkOrder().getType().isNotPmRm());

        _menuItemAbukai.setVisible(session.canAccessAbukai());
        // Send copy is always hidden and send message is always visible, whatever the work order's
        // state.
        _menuItemSendCopy.setVisible(false);
        _menuItemSendMessage.setVisible(true);

        _menuItemAddProcedure.setVisible(!isReadOnly() && canAddProcedure());
        // Attaching needs an editable screen and a camera on the device.
        _attachPictureMenuItem.setVisible(!isReadOnly() && AttachPictureUiHelper.hasCamera(this));
    }

    /**
     * Needs the create/edit permission and a non-terminal status. The status is read from the
     * loaded DataHolder's work order.
     */
    private boolean canAddProcedure() {
        return getMibetroContext().getSession().hasCreateAndEditWoPermission() && !getDataHolder().getWorkOrder().getStatus().isTerminal();
    }

    /**
     * True only for Turn work orders when the session has the create/edit permission. The TYPE row
     * uses it to decide whether the type wizard may also change the customer.
     */
    private boolean canChangeTypeWithoutCustomer() {
        return getExistingWorkOrder().getType() == WOType.Turn
            && getMibetroContext().getSession().hasCreateAndEditWoPermission();
    }

    /**
     * All four conditions must hold: editable and non-terminal, not a PM/RM type, session allows
     * changing customers, and the create/edit permission.
     */
    private boolean canChangeCustomer() {
        return isChangeCustomerAndContactSupported()
            && getExistingWorkOrder().getType().isNotPmRm()
            && getMibetroContext().getSession().canChangeCustomer()
            && getMibetroContext().getSession().hasCreateAndEditWoPermission();
    }

    /**
     * Shared precondition for customer and contact edits: the screen is editable and the status is
     * not terminal.
     */
    private boolean isChangeCustomerAndContactSupported() {
        return !isReadOnly() && !getExistingWorkOrder().getStatus().isTerminal();
    }

    /**
     * Since && binds tighter than ||, this is canChangeCustomer OR (editable, non-terminal AND
     * create/edit permission). For example, a PM/RM work order that is open and editable fails
     * canChangeCustomer, yet its contact can still be changed through the second branch.
     */
    private boolean canChangeContact() {
        return canChangeCustomer()
            || isChangeCustomerAndContactSupported()
            && getMibetroContext().getSession().hasCreateAndEditWoPermission();
    }

    /**
     * Needs approvals enabled, an editable screen, a status other than CANCELLED and no active
     * proposal. CANCELLED is the only status this check rules out.
     */
    private boolean canCreateProposal() {
        final WorkOrder wo = getExistingWorkOrder();
        return getMibetroContext().getSession().isApprovals() && !isReadOnly()
            && WorkOrder.Status.CANCELLED != wo.getStatus()
            && !wo.hasActiveProposal();
    }

    /**
     * Returns false early when the session cannot submit estimates, the status is terminal or the
     * screen is read-only. Otherwise EstimateState decides from the loaded work order's estimate
     * state.
     */
    private boolean canCreateEstimate() {
        if (!getMibetroContext().getSession().canSubmitEstimate() || getExistingWorkOrder().getStatus().isTerminal() || isReadOnly()) {
            return false;
        }
        final EstimateState estimateState = getDataHolder().getWorkOrder().getEstimateState();
        return EstimateState.canCreateEstimate(estimateState);
    }

    /**
     * An action item is shown only when ActionManager lists that action for this work order and
     * the status is editable. All other items in the map are hidden.
     */
    private void prepareWoActionMenuItems(WODetailsDataSource.DataHolder dataHolder) {
        final List<Action> actions = ActionManager.getActions(getMibetroContext(), dataHolder.getWorkOrder());
        for (Map.Entry<Action, MenuItem> entry : _menuItemsActions.entrySet()) {
            entry.getValue().setVisible(actions.contains(entry.getKey()) && dataHolder.canEditStatus());
        }
    }

    /**
     * Builds the change-customer wizard in the background from the loaded work order's storage id,
     * community, type and current customer.
     */
    private void onChangeCustomer() {
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext context) throws Exception {
                final WorkOrder wo = getDataHolder().getWorkOrder();
                return ChangeWoCustomerWizard.startWizard(context, wo.getStorageId(), wo.getCommunityId(), wo.getType(), wo.getCustomerId());
            }
        });
    }

    /**
     * Every result is also handed to the picture helper after the base handling.
     */
    @Override
    public void onActivityResultImpl(int requestCode, int resultCode, Intent data) {
        super.onActivityResultImpl(requestCode, resultCode, data);

        _attachPictureUiHelper.onActivityResult(this, requestCode, resultCode, data);
    }


    @Override
    public AttachPictureUiHelper getAttachPictureUiHelper() {
        return _attachPictureUiHelper;
    }

    /**
     * Scan results go to the scan helper only if one exists, either created by a scan in this
     * instance or restored from saved state.
     */
    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);
        if (_scanBarcodeHelper != null) {
            _scanBarcodeHelper.handleOnOkResult(this, requestCode, data);
        }
    }

    /**
     * Every row type uses the same label/value/arrow layout, so the type argument is not used.
     */
    @Override
    public View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup list, int type) {
        return FieldFactory.getHorizontalLabelValueArrowLayout(list);
    }

    /**
     * Flag rows get a null label so only the styled value shows. The chevron appears only on
     * clickable rows.
     */
    @Override
    public void fillItemView(View view, WODetailsUIField data, int position) {
        final HorizontalLabelValueIconLayout layout = (HorizontalLabelValueIconLayout) view;

        final boolean isFlagType = data.getType() == WODetailsDataSource.WODetailsType.FLAG;
        final CharSequence label = isFlagType ? null : data.getLabel();

        layout.setLabel(label);
        layout.setValue(data.getStyledValue(this));
        layout.setChevronIconDrawable(data.isClickable());
        layout.setLabelEndDrawable(data.getIconResId());
    }

    @Override
    public void onClick(WODetailsUIField data, int position) {
        onFieldClick(data);
    }

    /**
     * The intent carries the work order data source's DataHolder, so the target screen opens on
     * the same work order and mode.
     */
    private Intent createWOActivityIntent(final Class<? extends Activity> activityClass) {
        return IntentHelper.createWoActivityIntent(this, activityClass, getDataSource().getWoDataSource().getDataHolder());
    }

    private void startWOBasedActivity(final Class<? extends Activity> activityClass) {
        startActivity(createWOActivityIntent(activityClass));
    }

    /**
     * Rows that are not clickable are ignored. Otherwise the row type picks the target screen or
     * action, and a type with no case throws a RuntimeException.
     */
    private void onFieldClick(WODetailsUIField data) {
        if (!data.isClickable()) {
            return;
        }

        final WorkOrder wo = getExistingWorkOrder();
        final WODetailsDataSource.WODetailsType type = data.getType();
        switch (type) {
            case LINE_ITEMS: {
                startWOBasedActivity(WOItemsActivity.class);
                break;
            }
            case NOTES: {
                Timber.d(String.valueOf(wo.getItems().isEmpty()));
                // With at least one displayable note the notes list opens. With none, the user
                // goes straight to adding a note.
                if (!wo.getAllSortedDisplayableNotes().isEmpty()) {
                    startWOBasedActivity(WONotesActivity.class);
                } else {
                    startWOBasedActivity(WOAddNoteActivity.class);
                }
                break;
            }
            case FLAG: {
                // The server version decides between the multiple-flag list and the legacy
                // single-flag list.
                final Class<? extends Activity> flagActivityClass =
                    ServerVersionHelper.isMultipleFlagsSupported(getMibetroContext().getSession().getServerVersion())
                        ? FlagListActivity.class
                        : LegacyFlagListActivity.class;
                startWOBasedActivity(flagActivityClass);
                break;
            }
            case PARENT: {
                // Opens another instance of this screen for the parent, whose id is a server id,
                // and keeps the current historical mode.
                LegacyWoDetailsActivity.show(this, StorageId.fromServerId(wo.getParentWoId()), isHistorical());
                break;
            }
            case CHILDREN: {
                startWOBasedActivity(ChildWOsListActivity.class);
                break;
            }
            case ALL_COSTS: {
                startWOBasedActivity(WOCostsActivity.class);
                break;
            }
            case SERVICE_FEES: {
                final PriceListSearchListModel serviceFeesListModel = new PriceListSearchListModel(wo.getStorageId());
                // Removes the stored user setting for this work order's price list model before
                // opening, so the fees screen does not start from a setting saved earlier.
                getMibetroContext().getUserSettingsManager().remove(serviceFeesListModel.getDecoratedSettingKey());
                startWOBasedActivity(WOServiceFeesActivity.class);
                break;
            }
            case COMPLETION_NOTE: {
                onCompletionNote();
                break;
            }
            case CUSTOMER: {
                // A customer id above zero opens the customer details. Zero or below means no
                // customer, so the change-customer wizard starts instead.
                if (wo.getCustomerId() > 0) {
                    CustomerDetailsActivity.showInWoContext(this, wo.getCustomerId(), getDataHolder().isHistoricalView());
                } else {
                    onChangeCustomer();
                }
                break;
            }
            case CONTACT_NAME: {
                final ActionListDialogBuilder actions = new ActionListDialogBuilder<>();
                // Showing the contact is offered only when a contact id is set. Change and delete
                // also need canChangeContact.
                if (wo.getContactId() > 0) {
                    actions.add(R.string.showContactPerson, new WoDetailsActivity.ShowContactPersonAction());
                }
                if (canChangeContact()) {
                    actions.add(R.string.change, new WoDetailsActivity.ChangeContactPersonAction());
                    // Delete is offered when either a name or a contact id exists, so a free-text
                    // name with id 0 can still be removed.
                    if (!StringTools.isEmpty(wo.getContactName()) || (wo.getContactId() > 0)) {
                        // if there is some name or implicit id...
                        actions.add(R.string.delete, new WoDetailsActivity.DeleteContactPersonAction());
                    }
                }
                actions.setTitle(R.string.contact_person);
                actions.setAddDismissChoice(true);
                actions.showDialogOrAction(this);
                break;
            }
            case CONTACT_INFO: {
                final ActionListDialogBuilder actions = new ActionListDialogBuilder<>();
                // The contact-at action is added with the canChangeContact flag before the change
                // and delete entries.
                UIContactAtHelper.addContactAtAction(actions, wo.getContactAddress(), canChangeContact());
                if (canChangeContact()) {
                    actions.add(R.string.change, new WoDetailsActivity.ChangeContactAddressAction());
                    // Delete is left out only for Request work orders when the workflow requires a
                    // contact-at value. For example, a Request with a required contact-at offers
                    // change but not delete.
                    if (!StringTools.isEmpty(wo.getContactAddress())
                        && (wo.getType() != WOType.Request || !getMibetroContext().getWorkflowSettings().isContactAtRequired())) {
                        // we leave delete action only if not required
                        actions.add(R.string.delete, new WoDetailsActivity.DeleteContactAddressAction());
                    }
                }
                actions.setTitle(R.string.contact_at);
                actions.setAddDismissChoice(true);
                actions.showDialogOrAction(this);
                break;
            }
            case PO_NUMBER: {
                startWOBasedActivity(WOPONumberActivity.class);
                break;
            }
            case EQUIPMENT: {
                // Passes the id, historical and read-only flags from the DataHolder, and both
                // trailing options are false.
                new OnEquipmentUpdateAction(getDataHolder().getWoId(), getDataHolder().isHistoricalView(),
                    getDataHolder().isWoReadOnly(), false, false).onAction(this);
                break;
            }

            case WARRANTY: {
                // Warranty and both NTE rows work only on a work order the server already knows.
                // performRealWoAction enforces this before opening the editor.
                performRealWoAction(new RealWoAction() {
                    @Override
                    public void doAction(WorkOrder wo) {
                        WOWarrantyActivity.show(LegacyWoDetailsActivity.this, createWOActivityIntent(WOWarrantyActivity.class));
                    }
                });
                break;
            }

            case VENDOR_NTE: {
                performRealWoAction(new RealWoAction() {
                    @Override
                    public void doAction(WorkOrder wo) {
                        WOVendorNteActivity.show(LegacyWoDetailsActivity.this, createWOActivityIntent(WOVendorNteActivity.class));
                    }
                });
                break;
            }

            case CUSTOMER_NTE: {
                performRealWoAction(new RealWoAction() {
                    @Override
                    public void doAction(WorkOrder wo) {
                        WOCustomerNteActivity.show(LegacyWoDetailsActivity.this, createWOActivityIntent(WOCustomerNteActivity.class));
                    }
                });
                break;
            }

            case PROCEDURES: {
                // Exactly one non-deleted procedure opens its steps directly. Zero or several open
                // the procedures list.
                if (wo.getNonDeletedProcedures().size() == 1) {
                    WoProcedureStepsListActivity.show(this, wo.getStorageId(), isHistorical(), wo.getFirstProcedure());
                } else {
                    startWOBasedActivity(WoProceduresListActivity.class);
                }
                break;
            }

            case EMPLOYEE_ASSIGNED: {
                startWOBasedActivity(WOAssigneeActivity.class);
                break;
            }

            case EMPLOYEE_UNASSIGNED: {
                WOAssignHelper.showEditAssignment(this, wo);
                break;
            }

            case SECONDARY_ASSIGNEE: {
                // With no secondary assignees, and when one may be added, the add flow opens
                // directly. Otherwise the list opens, even when it is empty because adding is not
                // allowed.
                if (wo.getSecondaryAssigneesCount() == 0 && getDataHolder().canAddSecondaryAssignee()) {
                    WOAssignHelper.showAddSecondaryAssignee(this, wo);
                } else {
                    startWOBasedActivity(WoSecondaryAssigneesListActivity.class);
                }
                break;
            }

            case APPOINTMENT: {
                startWOBasedActivity(WOAppointmentActivity.class);
                break;
            }

            case LOCATION_ADDRESS: {
                showRouteOnMap();
                break;
            }

            case CUSTOM: {
                // Custom field rows can be edited only when the screen is not read-only. The
                // action looks up the field's definition by descriptor id.
                if (data.isCustomField() && !isReadOnly()) {
                    final WOCustomField customField = data.getCustomField();
                    new EditCustomFieldAction(customField.getLocalId(), customField.getDescriptorId(), customField.getValue()).onAction(this);
                }
                break;
            }

            case CUSTOM_URL: {
                // URL rows open a confirmation dialog with the URL taken from the field value.
                // They work in read-only mode too.
                if (data.isCustomField()) {
                    final WOCustomField customField = data.getCustomField();
                    showDialog(new UrlConfirmationDialog(CfTools.getUrlFieldValue(customField.getValue())));
                }
                break;
            }

            case ATTACHMENTS:
                // The picture helper is passed only on an editable screen. Read-only screens pass
                // null.
                DocumentsListActivity.show(this, ActorType.WORK_ORDER, wo.getServerId(), !isReadOnly() ? _attachPictureUiHelper : null);
                break;

            case SIGN_OFF: {
                // An existing signature is always viewable. Without one, capture is offered only
                // on an editable screen, after a status check, and otherwise nothing happens.
                if (wo.hasSignature()) {
                    startWOBasedActivity(WOSignatureDetailsActivity.class);
                } else if (!isReadOnly()) {
                    new CaptureSignatureAction<>(wo.getStorageId(), wo.getCustomerId()).checkStatusAndDoAction(this, wo.getStatus(), false);
                }
                break;
            }

            case DUE_DATE:
                onDueDate();
                break;

            case ON_SITE_BY_DATE:
                onOnSiteByDate();
                break;

            case ACKNOWLEDGE_BY_DATE:
                onAcknowledgeByDate();
                break;

            case ESTIMATE_STATUS:
                startWOBasedActivity(wo.isEstimateMultiLine() ? WoMultiItemEstimateDetailsActivity.class : WoSingleItemEstimateDetailsActivity.class);
                break;

            case PRIORITY:
                startWOBasedActivity(WoPriorityListActivity.class);
                break;

            case ACTION_LOG:
                startWOBasedActivity(WoActionLogActivity.class);
                break;

            case PROPOSAL:
                ProposalDetailsActivity.showFromWoDetails(this, wo.getProposalId());
                break;

            case TYPE:
                executeTask(new DelegatedUIActionAsyncTask() {
                    @Override
                    public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext context) throws Exception {
                        // The subtype is resolved from static data, falling back to an unknown
                        // subtype. The last wizard argument allows changing the customer only when
                        // canChangeCustomer holds and the work order is not a Turn that may change
                        // type without its customer.
                        final SubType subType = context.getStaticData().getSubTypeOrUnknown(wo.getSubTypeId());
                        return ChangeWoTypeWizard.startWizard(context, wo.getStorageId(), subType, canChangeCustomer() && !canChangeTypeWithoutCustomer());
                    }
                });
                break;

            case REFRIGERANT:
                RefrigerantTransactionHelper.showTransactionsOrAdd(this, wo);
                break;

            default:
                // Reached only for a row type that has no case above.
                throw new RuntimeException("unsupported action for field type: " + type);
        }

    }

    /**
     * A due date of 0 means unset, so the picker starts at the current local time. The value is
     * required, and the handler saves the result for this storage id instead of a request code
     * being used.
     */
    private void onDueDate() {
        final WorkOrder wo = getExistingWorkOrder();
        final long date = wo.getDueDate() == 0 ? CurrentTimeProvider.currentLocalTime() : wo.getDueDate();
        EditDateTimeActivity.showEditScreen(this,
            new EditDateTimeActivity.DateTimeConfig.Builder()
                .setTitle(LS.fromResId(R.string.wo_provide_due_date))
                .setPositiveButtonKind(PositiveButtonKind.Save)
                .setRequired(true)
                .setHandler(new WoDetailsActivity.DueDateResultHandler(wo.getStorageId()))
                .setStartValue(date)
                .build(),
            CommonRequestCodes.START_ACTIVITY_FAKE_REQUEST_CODE);
    }

    /**
     * Same flow as the due date: 0 starts at now, and the handler for the on-site-by date saves
     * the result.
     */
    private void onOnSiteByDate() {
        final WorkOrder wo = getExistingWorkOrder();
        final long date = wo.getOnSiteByDate() == 0 ? CurrentTimeProvider.currentLocalTime() : wo.getOnSiteByDate();
        EditDateTimeActivity.showEditScreen(this,
            new EditDateTimeActivity.DateTimeConfig.Builder()
                .setTitle(LS.fromResId(R.string.wo_provide_on_site_by_date))
                .setPositiveButtonKind(PositiveButtonKind.Save)
                .setRequired(true)
                .setHandler(new WoDetailsActivity.OnSiteByDateResultHandler(wo.getStorageId()))
                .setStartValue(date)
                .build(),
            CommonRequestCodes.START_ACTIVITY_FAKE_REQUEST_CODE);
    }


    /**
     * Same flow for the acknowledge-by date, with its own result handler.
     */
    private void onAcknowledgeByDate() {
        final WorkOrder wo = getExistingWorkOrder();
        final long date = wo.getAcknowledgeByDate() == 0 ? CurrentTimeProvider.currentLocalTime() : wo.getAcknowledgeByDate();
        EditDateTimeActivity.showEditScreen(this,
            new EditDateTimeActivity.DateTimeConfig.Builder()
                .setTitle(LS.fromResId(R.string.wo_provide_acknowledge_by_date))
                .setPositiveButtonKind(PositiveButtonKind.Save)
                .setRequired(true)
                .setHandler(new WoDetailsActivity.OnAcknowledgeByDateResultHandler(wo.getStorageId()))
                .setStartValue(date)
                .build(),
            CommonRequestCodes.START_ACTIVITY_FAKE_REQUEST_CODE);
    }

    /**
     * A missing completion note starts the editor with empty text. The editor is read-only only in
     * historical mode, not on every read-only screen, and input is capped at 6144 characters.
     */
    private void onCompletionNote() {
        final WorkOrder wo = getExistingWorkOrder();
        final WONote completionNote = wo.getCompletionNote();
        final String text = (completionNote == null) ? "" : completionNote.getText();
        EditLongTextActivity.show(this,
            new BaseEditLongTextActivity.TextConfig.Builder()
                .setTitle(LS.fromResId(R.string.wo_completion_note))
                .setPositiveButtonKind(PositiveButtonKind.Save)
                .setHandler(new CompletionNoteField.CompletionNoteResultHandler(wo.getStorageId()))
                .setReadOnly(isHistorical())
                .setStartValue(text)
                .setHint(LS.fromResId(R.string.wo_completion_note))
                .setHelperText(LS.fromResId(R.string.completion_note_helper_text))
                .setMaxLength(6144)
                .build(),
            -1);
    }

    /**
     * If the copy in memory is not a real work order, it is reloaded from the database once. If it
     * is still not real, the user sees an alert and the action does not run. Otherwise the action
     * gets whichever copy passed the check.
     */
    private void performRealWoAction(RealWoAction realWoAction) {
        WorkOrder wo = getExistingWorkOrder();
        if (!wo.isRealWo()) {
            // try to load from db
            wo = getFreshWoFromDB();
            if (!wo.isRealWo()) {
                alert(R.string.you_cant_set_this_property_until_wo_is_sent_to_server);
                return;
            }
        }
        realWoAction.doAction(wo);
    }

    /**
     * Callback run by performRealWoAction with a work order that has passed the real check.
     */
    public static interface RealWoAction {
        void doAction(WorkOrder wo);
    }


    /**
     * Wraps the definition with the existing work order's currency context so money-typed fields
     * are handled in its currency.
     */
    private WoCustomFieldUpdateHandler createCustomFieldHandler(int woLocalId, WOCustomFieldMetaData customFieldMetaData) {
        return new WoCustomFieldUpdateHandler(woLocalId, getExistingWorkOrder(), new CustomFieldMetaDataHolder(customFieldMetaData, getExistingWorkOrder().getCurrencyContext()));
    }

    private void showAddCustomField() {
        WOAddCustomFieldListActivity.show(this, getWoStorageId());
    }

    /**
     * An empty address shows a warning instead of starting the map route.
     */
    private void showRouteOnMap() {
        final String address = getExistingWorkOrder().getAddress();
        if (StringTools.isEmpty(address)) {
            warning(R.string.your_wo_has_no_address);
        } else {
            StartExternalActivityHelper.showRouteOnMap(this, address);
        }
    }

    /**
     * Starts a scan with no preset action and location permission state UNKNOWN.
     */
    private void onScanBarCode() {
        onScanAction(null, PermissionState.UNKNOWN);
    }
    /**
     * Each scan replaces the previous helper. The field keeps it so onOkResult and saveDataState
     * can reach it while the scanner screen is open.
     */
    private void onScanAction(Action action, PermissionState locationPermissionState) {
        _scanBarcodeHelper = new ScanTagWoActionHelper<>(_woStorageId, action, locationPermissionState);
        _scanBarcodeHelper.scanBarCode(this);
    }

    /**
     * The ISM check runs before the non-scan path. selectedFromMenu is true when the user turned
     * down scanning in the dialog and false when no dialog was shown.
     */
    private void onNonScanAction(Action action, boolean selectedFromMenu) {
        IsmCheckAction<LegacyWoDetailsActivity> checkAction = new IsmCheckAction<>(action,
            new WoActionsActivity.OnSelectNonScanAction(action, selectedFromMenu));
        checkAction.onAction(this);
    }

    /**
     * Clock-in-checked action that opens the item selection screen used to create a child work
     * order. The ParcelReader constructor rebuilds it from a parcel.
     */
    public static class AddChildWoAction extends ClockInCheckAction<LegacyWoDetailsActivity> {

        public AddChildWoAction() {
        }

        public AddChildWoAction(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public void onActionImpl(LegacyWoDetailsActivity activity) {
            activity.startWOBasedActivity(SelectWOItemsListActivity.class);
        }

        /**
         * Always true, so the clock-in check always runs before this action.
         */
        @Override
        public boolean isClockInCheckRequired() {
            return true;
        }
    }


    /**
     * Parcelable action that opens the editor for one custom field. It stores the field's local
     * id, descriptor id and current value.
     */
    public static class EditCustomFieldAction extends SimpleActivityAction<LegacyWoDetailsActivity> {
        private final int _localId;
        private final int _descriptorId;
        private final String _value;

        public EditCustomFieldAction(int localId, int descriptorId, String value) {
            _localId = localId;
            _descriptorId = descriptorId;
            _value = value;
        }

        /**
         * Reads the fields in the same order writeToParcel writes them: local id, descriptor id,
         * then value.
         */
        private EditCustomFieldAction(ParcelReader parcelReader) {
            super(parcelReader);
            _localId = parcelReader.readInt();
            _descriptorId = parcelReader.readInt();
            _value = parcelReader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            // Order must stay local id, descriptor id, value to match the parcel constructor.
            parcelWriter.writeInt( _localId);
            parcelWriter.writeInt( _descriptorId );
            parcelWriter.writeString(_value);
        }

        @Override
        public void onAction(final LegacyWoDetailsActivity activity) {
            final WOCustomFieldMetaData customFieldMetaData = activity.getMibetroContext().getStaticData().getWOCustomFieldMetaData(_descriptorId);
            // The definition can be missing while static data is not loaded yet, and then the user
            // is asked to try again later instead of the editor opening.
            if (customFieldMetaData == null) {
                activity.warning(R.string.currently_definitions_for_custom_fields_not_loaded_yet_try_again_later);
            } else {
                activity.createCustomFieldHandler(_localId, customFieldMetaData).showAddOrEditScreen(activity, _value);
            }
        }
    }

    /**
     * Persistent dialog telling the user that the chosen status action is also available by
     * barcode scan. It keeps the action so its buttons can still act on it after being rebuilt
     * from a parcel.
     */
    public static class ScanActionFeatureAvailableDialog extends PersistentAlertDialog<LegacyWoDetailsActivity> {
        private final Action _action;
        private ScanActionFeatureAvailableDialog(Action action) {
            super(LS.fromResId(R.string.supported_by_barcode_scan, action.getDisplayableName()));
            _action = action;
        }

        private ScanActionFeatureAvailableDialog(final ParcelReader parcelReader) {
            super(parcelReader);
            _action = (Action) parcelReader.readSerializable();
        }

        /**
         * Shows the dialog only when the session forces scan actions and this action is one of the
         * scan actions for the work order. Otherwise it goes straight to the non-scan path with
         * selectedFromMenu false.
         */
        public static void onChangeStatus(LegacyWoDetailsActivity activity, Action action) {
            final List<Action> scanActions = ActionManager.getScanActions(activity.getMibetroContext(), activity.getExistingWorkOrder());
            if (activity.getMibetroContext().getSession().isForceScanActions() && scanActions.contains(action)) {
                activity.showDialog(new ScanActionFeatureAvailableDialog(action));
            } else {
                activity.onNonScanAction(action, false);
            }
        }

        @Override
        public void writeToParcel(final ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeSerializable(_action);
        }

        /**
         * Continue asks for location permission at once and scans in both outcomes, recording
         * whether it was granted or denied. Cancel takes the non-scan path with selectedFromMenu
         * true. The third button only dismisses.
         */
        @Override
        public void createDialogButtons(List<DialogButton<? super LegacyWoDetailsActivity>> buttons) {
            buttons.add(new DialogButton<>(R.string.continue_scan,
                new DialogButton.OnDialogButtonClickListener<LegacyWoDetailsActivity>() {
                    @Override
                    public void onClick(LegacyWoDetailsActivity activity) {
                        activity.checkRequestPermissionForAction(Permission.LOCATION,
                            new OnScanAction(_action, PermissionState.GRANTED),
                            new OnScanAction(_action, PermissionState.DENIED),
                            PermissionRequestMode.REQUEST_INSTANTLY
                        );
                    }
                }
            ));
            buttons.add(new DialogButton<>(R.string.cancel_scan,
                new DialogButton.OnDialogButtonClickListener<LegacyWoDetailsActivity>() {
                    @Override
                    public void onClick(LegacyWoDetailsActivity activity) {
                        activity.onNonScanAction(_action, true);
                    }
                }
            ));
            buttons.add(DialogButton.DISMISS_DISMISS);
        }
    }

    /**
     * Parcelable step that starts a scan for a given action once the location permission outcome
     * is known.
     */
    public static class OnScanAction extends SimpleActivityAction<LegacyWoDetailsActivity> {
        private final Action _action;
        private final PermissionState _locationPermissionState;

        public OnScanAction(Action action, PermissionState locationPermissionState) {
            _action = action;
            _locationPermissionState = locationPermissionState;
        }

        public OnScanAction(ParcelReader parcelReader) {
            super(parcelReader);
            _action = (Action) parcelReader.readSerializable();
            _locationPermissionState = (PermissionState) parcelReader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeSerializable(_action);
            parcelWriter.writeSerializable(_locationPermissionState);
        }

        @Override
        public void onAction(LegacyWoDetailsActivity activity) {
            // GPS location is started only when permission was granted. A denied state still
            // scans, and the state is passed on to the scan helper.
            if (_locationPermissionState == PermissionState.GRANTED) {
                activity.getGpsLocationHelper().startGettingLocation();
            }
            activity.onScanAction(_action, _locationPermissionState);
        }
    }

    @Override
    public boolean isEnforceLoadOnBack() {
        return true;
    }

    @Override
    public boolean isSafeForNotifications() {
        return true;
    }
}
