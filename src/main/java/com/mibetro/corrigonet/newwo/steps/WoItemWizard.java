/*
 * Builds, starts and finishes the wizard that adds or edits one item of a work order. The two
 * startWizard overloads look up the work order, wrap its ids in a WoItemDataHolder and start this
 * step with WoItemWizardResultHandler as its handler. The step has no screen of its own: start
 * hands the same data straight to CreateWoAssetStep. When the wizard returns, the handler stores
 * the item locally, sends it online and returns a UI action that goes back to WOItemsActivity,
 * first showing an OK dialog when the sent message reports the item is not related to equipment.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.failurecode.UpdateCodesUseCase;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.SimpleBackTargetNavigation;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.jcservice.LoginFailureException;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.WoItemDataHolder;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.ui.wo.WOItemsActivity;
import com.mibetro.corrigonet.wo.WODetailsMessage;
import com.mibetro.corrigonet.wo.WOItem;
import com.mibetro.corrigonet.wo.WOItemMessage;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;

import java.util.Collections;

/**
 * Wizard root step whose input and result are both the shared WoItemDataHolder, which later steps
 * fill in before it comes back to the handler.
 */
public class WoItemWizard extends AbstractStep<WoItemDataHolder, WoItemDataHolder> {
    public WoItemWizard() {
    }

    /**
     * Restores the step through the superclass parcel constructor; the class adds no fields of its
     * own.
     */
    private WoItemWizard(ParcelReader parcelReader) {
        super(parcelReader);
    }

    /**
     * Copy variant: the holder receives itemToCopy, so the new item starts from that item's
     * values. The work order is looked up here only to read its asset id for the path.
     */
    public static DelegatedUIAction<MibetroUiContext> startWizard(DataSourceLoadingContext context, StorageId workOrderLocalId,
                                                                  WOItem itemToCopy) throws Exception {
        return startStep(context, WoItemWizard.class, WoItemWizardResultHandler.class,
                new WoItemDataHolder(new WoItemConfig(true, false), workOrderLocalId, itemToCopy,
                        context.getWorkOrderManager().getAnyWoByStorageId(workOrderLocalId).getAssetIdForPath()), null);
    }

    /**
     * Plain variant: the work order's main asset becomes the holder's starting asset, and its path
     * asset id is passed as in the copy variant.
     */
    public static DelegatedUIAction<MibetroUiContext> startWizard(DataSourceLoadingContext context, StorageId workOrderLocalId) throws Exception {
        WorkOrder workOrder = context.getWorkOrderManager().getAnyWoByStorageId(workOrderLocalId);
        return startStep(context, WoItemWizard.class, WoItemWizardResultHandler.class,
                new WoItemDataHolder(new WoItemConfig(true, false), workOrderLocalId,
                        workOrder.getMainAssetId(),
                        workOrder.getAssetIdForPath()), null);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        // Delegates at once to the asset step, passing the same holder; that step's result goes to
        // BaseAssetStep.CreateWoResultHandler.
        return startChildStep(context, CreateWoAssetStep.class, BaseAssetStep.CreateWoResultHandler.class, getWizardData());
    }

    public static class WoItemWizardResultHandler extends AbstractStepResultHandler<WoItemDataHolder, WoItemDataHolder> {
        public WoItemWizardResultHandler() {
        }

        private WoItemWizardResultHandler(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(final DataSourceLoadingContext context, final WoItemDataHolder result,
                                     boolean cancelled) throws Exception {
            // The save runs here, before any UI exists, and its flag is held in a final local so
            // the anonymous action can read it later in showUI.
            final boolean notRelatedToEquipment = saveWoItem(context, result);
            return new DelegatedUIAction<MibetroUiContext>() {
                @Override
                public void showUI(final MibetroUiContext uiContext) {
                    // Both branches end on the same back navigation; in the warning branch it is
                    // deferred until the user confirms the dialog.
                    if (notRelatedToEquipment) {
                        uiContext.showDialog(new OkDialog<>(
                                LS.fromResId(R.string.info),
                                LS.fromResId(R.string.not_related_equipment_warning),
                                new ParcelableActivityAction() {
                                    @Override
                                    public void onAction(MibetroUiContext actionUiContext) {
                                        uiContext.applyCompoundNavigation(
                                                new SimpleBackTargetNavigation(WOItemsActivity.class));
                                    }

                                    // The dialog action holds no fields, so there is nothing to
                                    // write to the parcel.
                                    @Override
                                    public void writeToParcel(ParcelWriter parcelWriter) {
                                    }
                                }));
                    } else {
                        uiContext.applyCompoundNavigation(
                                new SimpleBackTargetNavigation(WOItemsActivity.class));
                    }
                }
            };
        }

        /**
         * Saves the wizard result as a WOItem and returns the message's not-related-to-equipment
         * flag. A local id of 0 means a new item: it is created under the parent work order and
         * sent as INSERT; any other id loads the stored item and sends it as UPDATE. Asset, task,
         * model and comments are copied from the holder in both cases.
         */
        private boolean saveWoItem(DataSourceLoadingContext context, WoItemDataHolder result) throws ServerFailureException, OfflineException, LoginFailureException, MissingLocalObjectException {
            WOItem woItem;
            Operation operation;
            WorkOrderManager woManager = context.getWorkOrderManager();
            if (result.getWoItemLocalId() == 0) {
                WorkOrder parent = woManager.getAnyWoByStorageId(result.getWoStorageId());
                woItem = new WOItem();
                woItem.setWorkOrder(parent);
                operation = Operation.INSERT;
            } else {
                woItem = woManager.getWOChildByLocalId(result.getWoItemLocalId(), WOItem.class);
                operation = Operation.UPDATE;
            }
            woItem.setAssetPath(result.getAsset().getAssetPath());
            woItem.setAssetId(result.getAsset().getServerId());
            woItem.setAssetName(result.getAsset().getStringValue());
            woItem.setTaskId(result.getTask().getServerId());
            woItem.setTaskName(result.getTask().getStringValue());
            woItem.setModelId(result.getAsset().getModelId());
            woItem.setComments(result.getComments());
            // The item is written to the local database before the message is built and sent.
            context.getWorkOrderManager().saveWoItemToDB(woItem);
            WOItemMessage message = new WOItemMessage(operation, woItem);
            context.getMessageManager().sendMessageOnline(message);
            // Only new items trigger a refresh of the parent work order's details and a
            // failure-code update, which covers just this item's single asset.
            if (operation == Operation.INSERT) {
                context.getMessageManager().sendMessageOnline(new WODetailsMessage(result.getWoStorageId()));
                new UpdateCodesUseCase(Collections.singletonList(woItem.getAssetId()),
                        context).execute();
            }
            // Read after sendMessageOnline returns, so the value is whatever the message holds
            // once it has been sent.
            return message.getNotRelatedToEquipment();
        }
    }
}
