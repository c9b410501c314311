/*
 * Root step of the change-customer wizard and its entry point. startWizard builds the data holder
 * with a fresh config and starts this step, whose start opens the customer-location step. Child
 * results flow back up as the same data holder. The result handler then saves the change by
 * sending an online message from a background SAVE task. Once that finishes, it navigates back to
 * the work order details or list.
 */
package com.mibetro.corrigonet.ui.wo.changecustomer;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.contact.NewWoContactDataHolder;
import com.mibetro.corrigonet.newwo.steps.BaseCustomerLocationStep;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.WOType;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;

public class ChangeWoCustomerWizard extends AbstractStep<ChangeWoCustomerDataHolder, ChangeWoCustomerDataHolder> {

    public ChangeWoCustomerWizard() {
        super();
    }

    private ChangeWoCustomerWizard(ParcelReader reader) {
        super(reader);
    }

    public static DelegatedUIAction<MibetroUiContext> startWizard(DataSourceLoadingContext dataSourceLoadingContext, StorageId woStorageId, int workZoneId, WOType woType,
                                                                  int customerId)
            throws Exception {
        // A new ChangeWoCustomerConfig is made each time, so contact auto-completion starts out
        // on.
        ChangeWoCustomerDataHolder data = new ChangeWoCustomerDataHolder(new ChangeWoCustomerConfig(), woStorageId, workZoneId, woType, customerId);
        // WizardResultHandler is the handler that receives the finished data holder.
        return AbstractStep.startStep(dataSourceLoadingContext, ChangeWoCustomerWizard.class, ChangeWoCustomerWizard.WizardResultHandler.class, data, null);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext dataSourceLoadingContext) throws Exception {
        // The wizard shows nothing itself; it passes the same data holder to ChangeWoCustomerStep,
        // whose handler fills it in.
        return startChildStep(dataSourceLoadingContext, ChangeWoCustomerStep.class, ChangeWoCustomerStep.ResultHandler.class, getWizardData());
    }

    public static class WizardResultHandler extends AbstractStepResultHandler<ChangeWoCustomerDataHolder, ChangeWoCustomerDataHolder> {

        public WizardResultHandler() {
            super();
        }

        private WizardResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext dataSourceLoadingContext, final ChangeWoCustomerDataHolder result,
                                                                final boolean addToHistory) throws Exception {
            // Nothing is saved when the result arrives; the work is deferred to a UI action that
            // runs when it is given a UI context.
            return new DelegatedUIAction<MibetroUiContext>() {
                @Override
                public void showUI(MibetroUiContext uiContext) {
                    final WorkOrderManager woManager = uiContext.getMibetroContext().getWorkOrderManager();
                    uiContext.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                        @Override
                        public void makeBackgroundJobImpl() throws Exception {
                            // Re-reads the order by storage id on the background side to get its
                            // current server id and concurrency id for the message.
                            WorkOrder wo = woManager.getAnyWoByStorageId(result.getWoStorageId());
                            BaseCustomerLocationStep.CustomerLocation cl = result.getCustomerLocation();
                            // This may be null when the contact step was skipped; the message then
                            // sends no contact attributes.
                            NewWoContactDataHolder contactData = result.getContact();
                            WoChangeCustomerOnlineMessage message = new WoChangeCustomerOnlineMessage(wo.getServerId(), wo.getConcurrencyId(), cl, contactData);
                            getContext().getMessageManager().sendMessageOnline(message);
                        }

                        @Override
                        public void handleResult(MibetroUiContext context) {
                            // Runs after the background job and navigates back to the work order
                            // details or list screen.
                            context.applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation());
                        }
                    });

                }
            };
        }
    }
}
