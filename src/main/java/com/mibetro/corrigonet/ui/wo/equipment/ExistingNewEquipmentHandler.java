/*
 * Saves equipment chosen from the list to a work order in the background. For known equipment it
 * then asks the server for circuit details, to decide whether to prompt for a refrigerant
 * transaction. The background job returns either null or a PromptAddTransactionAction, and the UI
 * side wraps the result in an AfterEquipmentUpdatedAction applied as compound navigation. The
 * prompt dialog carries ShowRefrigerantTransactionAndStartWizardAction, which opens the
 * refrigerant transactions screen for that circuit.
 */
package com.mibetro.corrigonet.ui.wo.equipment;

import com.mibetro.common.jcservice.XsCode;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.ui.wo.refrigerant.CircuitDetailsMessage;
import com.mibetro.corrigonet.ui.wo.refrigerant.CircuitStep;
import com.mibetro.corrigonet.ui.wo.refrigerant.WoRefrigerantTransactionsActivity;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.equipment.EquipmentOnlineDataObject;
import com.mibetro.corrigonet.wo.equipment.WOEquipment;
import com.mibetro.enterprise.R;

public class ExistingNewEquipmentHandler extends BaseNewEquipmentUpdateHandler {
    /**
     * Server id and display name of the chosen asset, copied from the list entry so that the
     * handler can be parcelled without it.
     */
    private final int _assetId;
    private final String _assetName;

    /**
     * Handler that saves new equipment to db and navigates to the next activity
     */
    public ExistingNewEquipmentHandler(final StorageId woID, final EquipmentOnlineDataObject equipment) {
        super(woID);
        _assetId = equipment.getServerId();
        _assetName = equipment.getStringValue();
    }

    /**
     * Reads the base state first and then the id and name, in the order writeToParcel writes them.
     */
    public ExistingNewEquipmentHandler(final ParcelReader parcelReader) {
        super(parcelReader);
        _assetId = parcelReader.readInt();
        _assetName = parcelReader.readString();
    }

    @Override
    public void writeToParcel(final ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeInt(_assetId);
        parcelWriter.writeString(_assetName);
    }

    @Override
    public void handleResult(final BaseActivity activity, final EquipmentDataHolder equipmentDataHolder) {
        activity.executeTask(new MibetroAsyncTask<MibetroUiContext, ParcelableDelegatedUIAction<MibetroUiContext>>(AsyncTaskKind.SAVE) {
            @Override
            public ParcelableDelegatedUIAction<MibetroUiContext> makeBackgroundJob() throws Exception {
                // Saving happens before any server call, so the equipment stays stored even when
                // the circuit lookup below finds nothing or fails.
                getContext().getWorkOrderManager().saveNewEquipment(getWoId(), equipmentDataHolder, _assetId, _assetName);

                final WorkOrder wo = getContext().getWorkOrderManager().getAnyWoByStorageId(getWoId());

                final Session session = getContext().getSession();

                // Only known equipment triggers the online circuit lookup; every other type
                // returns null here.
                if (equipmentDataHolder.getType() == WOEquipment.Type.KNOWN) {
                    final CircuitDetailsMessage circuitDetailsMessage = new CircuitDetailsMessage(wo.getServerId(), _assetId);
                    try {
                        getContext().getMessageManager().sendMessageOnline(circuitDetailsMessage);
                    } catch(final ServerFailureException e) {
                        // a missing record is ignored, any other failure is rethrown
                        if (e.getCode() != XsCode.RECORD_NOT_FOUND) {
                            throw e;
                        }
                        // A missing record ends the job without a prompt; handleResult still
                        // navigates, with a null action.
                        return null;
                    }

                    // The prompt is offered only when all four conditions hold: the circuit has no
                    // transactions in this work order yet, the session may edit refrigerant
                    // transactions, refrigerant is enabled for the session or the work order, and
                    // the requestor id is 0.
                    if (!circuitDetailsMessage.hasRelatedTransactionsInWo()
                            && session.canEditRefrigerantTransactions()
                            && (session.isRefrigerant() || wo.isWonRefrigerantEnabled())
                            && wo.getRequestorWonId() == 0) {
                        return new PromptAddTransactionAction(getWoId(), circuitDetailsMessage.getCircuit());
                    }
                }
                return null;
            }

            @Override
            public void handleResult(final ParcelableDelegatedUIAction<MibetroUiContext> action, final MibetroUiContext mibetroUiContext) {
                // Runs for both outcomes and wraps the follow-up action, which may be null,
                // together with the work order id.
                mibetroUiContext.applyCompoundNavigation(new AfterEquipmentUpdatedAction(getWoId(), action));
            }
        });
    }

    /**
     * Action carried by the prompt dialog; it opens the refrigerant transactions screen for the
     * stored circuit, with the final flag set to true.
     */
    public static class ShowRefrigerantTransactionAndStartWizardAction extends SimpleActivityAction<MibetroUiContext> {
        private final StorageId _woStorageId;
        private final CircuitStep.Circuit _circuit;

        public ShowRefrigerantTransactionAndStartWizardAction(final StorageId woStorageId, final CircuitStep.Circuit circuit) {
            _woStorageId = woStorageId;
            _circuit = circuit;
        }

        /**
         * Reads the base state and then the two fields, in the same order writeToParcel writes
         * them.
         */
        public ShowRefrigerantTransactionAndStartWizardAction(final ParcelReader parcelReader) {
            super(parcelReader);
            _woStorageId = (StorageId) parcelReader.readSerializable();
            _circuit = (CircuitStep.Circuit) parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(final ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeSerializable(_woStorageId);
            parcelWriter.writeMibetroParcelable(_circuit);
        }

        @Override
        public void onAction(final MibetroUiContext activity) {
            WoRefrigerantTransactionsActivity.show(activity, _woStorageId, _circuit, true);
        }
    }

    /**
     * Returned from the background job and shown on the UI side as a yes/no dialog; it holds the
     * same two values that it passes on to the wizard action.
     */
    public static class PromptAddTransactionAction extends SimpleDelegatedUIAction<MibetroUiContext> {
        private final StorageId _woStorageId;
        private final CircuitStep.Circuit _circuit;

        public PromptAddTransactionAction(final StorageId woStorageId, final CircuitStep.Circuit circuit) {
            _woStorageId = woStorageId;
            _circuit = circuit;
        }

        public PromptAddTransactionAction(final ParcelReader parcelReader) {
            super(parcelReader);
            _woStorageId = (StorageId) parcelReader.readSerializable();
            _circuit = (CircuitStep.Circuit) parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(final ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeSerializable(_woStorageId);
            parcelWriter.writeMibetroParcelable(_circuit);
       }

        @Override
        public void showUI(final MibetroUiContext activity) {
            final OkCancelDialog dialog =
                    new OkCancelDialog<>(R.string.wo_tracking_refrigerant_prompt_has_transaction,
                            new ShowRefrigerantTransactionAndStartWizardAction(_woStorageId, _circuit));
            dialog.setYesNoStyle();
            activity.showDialog(dialog);
        }
    }

}
