/*
 * Runs the add-procedure flow and submits its outcome. startWizard creates the data holder and
 * starts this step with WizardResultHandler as the final handler; start at once opens the asset
 * step as a child, which carries the same holder onward. When the flow ends, WizardResultHandler
 * resolves the work order, sends an AddProcedureMessage online in a SAVE background task, and then
 * navigates back to the work order details or list.
 */
package com.mibetro.corrigonet.ui.wo.procedure.add;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.WorkOrder;

public class AddProcedureWizard extends AbstractStep<AddProcedureDataHolder, AddProcedureDataHolder>
{
    public AddProcedureWizard()
    {
    }

    private AddProcedureWizard(ParcelReader parcelReader)
    {
        super(parcelReader);
    }

    public static DelegatedUIAction<MibetroUiContext> startWizard(DataSourceLoadingContext context, Mode mode, StorageId woStorageId,
                                                                  int workZoneId, int rootAssetId, int assetIdForPath) throws Exception
    {
        // The config is a fresh AddProcedureConfig; asset, category, template and filter state are
        // left unset for the steps to fill.
        AddProcedureDataHolder dataHolder = new AddProcedureDataHolder(new AddProcedureConfig(), mode, woStorageId,
                workZoneId, rootAssetId, assetIdForPath);
        return AbstractStep.startStep(context, AddProcedureWizard.class, WizardResultHandler.class, dataHolder, null);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception
    {
        // This step shows nothing of its own and only passes the shared holder to the asset step.
        return startChildStep(context, AddProcedureAssetStep.class, AddProcedureAssetStep.AddProcedureResultHandler.class,
                getWizardData());
    }

    /**
     * CRITICAL_PROCEDURES removes the asset-model filter in the template step and sends the work
     * zone and a true critical flag with the template list request.
     */
    public enum Mode
    {
        NON_CRITICAL_PROCEDURES, CRITICAL_PROCEDURES
    }

    public interface Config extends MibetroParcelable
    {
    }

    public static class WizardResultHandler extends AbstractStepResultHandler<AddProcedureDataHolder, AddProcedureDataHolder>
    {
        public WizardResultHandler()
        {
        }

        private WizardResultHandler(ParcelReader parcelReader)
        {
            super(parcelReader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context,
                                                                final AddProcedureDataHolder result,
                                                                boolean selectedByBarcodeScanner)
                throws Exception
        {
            return new DelegatedUIAction<MibetroUiContext>()
            {
                @Override
                public void showUI(MibetroUiContext uiContext)
                {
                    uiContext.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE)
                    {
                        @Override
                        public void makeBackgroundJobImpl() throws Exception
                        {
                            // Runs as the background job; the work order is looked up by storage
                            // id and its server id is sent together with the server ids of the
                            // chosen template and asset, so both must be set by the time the
                            // wizard completes.
                            WorkOrder wo = getContext().getWorkOrderManager().getAnyWoByStorageId(result.getWoStorageId());
                            AddProcedureMessage message = new AddProcedureMessage(wo.getServerId(),
                                    result.getTemplate().getServerId(), result.getAsset().getServerId());
                            getContext().getMessageManager().sendMessageOnline(message);
                        }

                        @Override
                        public void handleResult(MibetroUiContext context)
                        {
                            // Navigation from here leaves the wizard and returns to the work order
                            // details or list screen.
                            context.applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation());
                        }
                    });
                }
            };
        }
    }
}
