/*
 * Runs the change-type flow for one stored work order: startWizard builds the holder from the
 * selected sub type and starts this wizard, whose start launches the type step sharing the same
 * holder. When the holder comes back, the result handler returns a UI action that validates the
 * change and writes the new type and any contact to the local work order. That action then saves
 * the order, sends an update message and navigates back to the details or list.
 */
package com.mibetro.corrigonet.ui.wo.changetype;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.steps.BaseTypeStep;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.WOType;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;
import com.mibetro.corrigonet.wo.update.WOUpdateTypeMessage;

public class ChangeWoTypeWizard extends AbstractStep<ChangeWoTypeDataHolder, ChangeWoTypeDataHolder> {

    //don't remove!
    public ChangeWoTypeWizard() {}

    private ChangeWoTypeWizard(ParcelReader pr) {
        super(pr);
    }

    public static DelegatedUIAction<MibetroUiContext> startWizard(DataSourceLoadingContext loadingContext, StorageId woStorageId, SubType selectedSubType, boolean isChangeTypeAndCustomerAllowed) throws Exception {
        return startStep(loadingContext, ChangeWoTypeWizard.class, WizardResultHandler.class,
                new ChangeWoTypeDataHolder(new ChangeWoTypeConfig(isChangeTypeAndCustomerAllowed), woStorageId, new BaseTypeStep.Type(selectedSubType)), null);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext loadingContext) throws Exception {
        // The child step gets the very same holder, so its result handler's changes are what
        // WizardResultHandler later receives.
        return startChildStep(loadingContext, ChangeWoTypeStep.class, ChangeWoTypeStep.ResultHandler.class, getWizardData());
    }

    public static class WizardResultHandler extends AbstractStepResultHandler<ChangeWoTypeDataHolder, ChangeWoTypeDataHolder> {
        //Don't remove!
        public WizardResultHandler() {
        }

        private WizardResultHandler(ParcelReader pr) {
            super(pr);
        }

        /**
         * Returns a deferred action instead of applying the change directly, so the validation and
         * saving run in showUI with the UI context.
         */
        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(final DataSourceLoadingContext loadingContext, final ChangeWoTypeDataHolder result,
                                                                boolean wizardReset) throws Exception {
            return new DelegatedUIAction<MibetroUiContext>() {
                @Override
                public void showUI(MibetroUiContext uiContext) {
                    WorkOrderManager workOrderManager = uiContext.getMibetroContext().getWorkOrderManager();
                    WorkOrder wo = workOrderManager.getAnyWoByStorageId(result.getWoStorageId());
                    // This check uses the stored work order's current type, not the holder's; only
                    // a change into Request is validated.
                    if (wo.getType() != WOType.Request && result.getType().getType() == WOType.Request) {
                        // Without a customer the change is refused with an error and nothing is
                        // saved.
                        if (wo.getCustomerId() == 0) {
                            uiContext.error(2131822345);
                            return;
                        }
                        // When a contact is required, the change needs either an existing address
                        // on the work order or a contact chosen by the step; for example, an empty
                        // address and a null contact abort with an error.
                        if (loadingContext.getWorkflowSettings().isContactAtRequired() &&
                                StringTools.isEmpty(wo.getContactAddress()) && result.getContact() == null) {
                            uiContext.error(2131822338);
                            return;
                        }
                    }
                    wo.setSubTypeId(result.getType().getServerId());
                    wo.setType(result.getType().getType());
                    // Contact fields are overwritten only when the step picked a contact, so a
                    // plain type change keeps the existing contact.
                    if (result.getContact() != null) {
                        wo.setContactId(result.getContact().getContactId());
                        wo.setContactName(result.getContact().getName());
                        wo.setContactAddress(result.getContact().getAddress());
                    }
                    // The local record is saved before the update message is sent, and the message
                    // carries the same sub type and contact values.
                    workOrderManager.saveWorkOrderToDB(wo);

                    WOUpdateTypeMessage wotm;
                    // The shorter message form is used when no contact was chosen, matching what
                    // was saved above.
                    if (result.getContact() == null) {
                        wotm = new WOUpdateTypeMessage(result.getWoStorageId(), result.getType().getServerId());
                    } else {
                        wotm = new WOUpdateTypeMessage(result.getWoStorageId(), result.getType().getServerId(),
                                result.getContact().getContactId(), result.getContact().getName(),
                                result.getContact().getAddress());
                    }
                    uiContext.getMibetroContext().getMessageManager().sendMessage(wotm);
                    uiContext.applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation());
                }
            };
        }
    }
}
