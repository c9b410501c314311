/*
 * Runs the wizard that changes a work order's contact. startWizard starts this step with
 * WizardResultHandler, and start immediately launches the contact container step as a child over
 * the same wizard data. When that child finishes, WizardResultHandler returns a UI action that
 * runs a background save task. The task loads the work order by storage id, copies the chosen
 * contact's id, name and address onto it, and saves it to the database. It then sends a
 * WOUpdateContactMessage with the same values, and on completion navigates back to the work order
 * details or list.
 */
package com.mibetro.corrigonet.ui.wo.changecontact;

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
import com.mibetro.corrigonet.wo.WorkOrderManager;
import com.mibetro.corrigonet.wo.update.WOUpdateContactMessage;

public class ChangeWoContactWizard extends AbstractStep<ChangeWoContactDataHolder, ChangeWoContactDataHolder> {
  public ChangeWoContactWizard() {
  }

  private ChangeWoContactWizard(ParcelReader parcelReader) {
    super(parcelReader);
  }

  public static DelegatedUIAction<MibetroUiContext> startWizard(DataSourceLoadingContext context,
      ChangeWoContactDataHolder wizardData) throws Exception {
    return startStep(context, ChangeWoContactWizard.class, WizardResultHandler.class, wizardData,
        null);
  }

  @Override
  public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context)
      throws Exception {
    // The child receives the same getWizardData() instance, so the contact its result handler sets
    // is visible to WizardResultHandler.
    return startChildStep(context, ChangeWoContactContactContainerStep.class,
        ChangeWoContactContactContainerStep.ResultHandler.class, getWizardData());
  }

  public static class WizardResultHandler extends AbstractStepResultHandler<ChangeWoContactDataHolder, ChangeWoContactDataHolder> {
    public WizardResultHandler() {
    }

    private WizardResultHandler(ParcelReader parcelReader) {
      super(parcelReader);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context,
        final ChangeWoContactDataHolder result, boolean isJustSelectedInList) throws Exception {
      // Nothing is saved when the result arrives; the work only starts once the returned action's
      // showUI runs.
      return new DelegatedUIAction<MibetroUiContext>() {
        @Override
        public void showUI(final MibetroUiContext uiContext) {
          final WorkOrderManager woManager = uiContext.getMibetroContext().getWorkOrderManager();
          uiContext.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
            @Override
            public void makeBackgroundJobImpl() throws Exception {
              final StorageId woStorageId = result.getWoStorageId();
              final WorkOrder wo = woManager.getAnyWoByStorageId(woStorageId);
              // The contact must already be set by the container step's result handler, because
              // getContact() is dereferenced without a null check.
              wo.setContactId(result.getContact().getContactId());
              wo.setContactName(result.getContact().getName());
              wo.setContactAddress(result.getContact().getAddress());
              // The local copy is saved before the update message is sent, and both use the same
              // contact id, name and address.
              woManager.saveWorkOrderToDB(wo);
              
              WOUpdateContactMessage woUpdateContactMessage = new WOUpdateContactMessage(result.getWoStorageId(), result.getContact().getContactId(), result.getContact().getName(), result.getContact().getAddress());
              this.getContext().getMessageManager().sendMessage(woUpdateContactMessage);
            }

            @Override
            public void handleResult(MibetroUiContext context) {
              // Runs after the background job and leaves the wizard for the work order details or
              // list.
              context.applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation());
            }
          });
        }
      };
    }
  }
}
