/*
 * Wizard that changes a transfer's source stock location and then reopens the activity named by
 * the holder's TransferWizard.Config. It starts on the holder returned by cloneViaParcel and runs
 * ChangeSourceStep as its child. When WizardResultHandler receives the updated holder,
 * ShowUpdatedProductsList navigates to that activity. On a background task, it then restarts
 * ProductStep with a new TransferWizard handler as parent.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.serialization.SerializationUtils;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;

public class ChangeSourceWizard
  extends AbstractStep<TransactionDataHolder, TransactionDataHolder> {

  /**
   * The step receives the cloneViaParcel result rather than the caller's holder, and startStep is
   * given null as its final argument.
   */
  public static DelegatedUIAction<MibetroUiContext> startWizard(
    final TransactionDataHolder wizardData, final DataSourceLoadingContext ctx)
    throws Exception {

    return startStep(ctx, ChangeSourceWizard.class,
                     WizardResultHandler.class, (TransactionDataHolder) SerializationUtils.cloneViaParcel(wizardData), null);
  }

  @Override
  public DelegatedUIAction<MibetroUiContext> start(final DataSourceLoadingContext ctx)
    throws Exception {

    // ChangeSourceStep's ResultHandler sets the source location and hands the holder up.
    return startChildStep(ctx, ChangeSourceStep.class,
                          ChangeSourceStep.ResultHandler.class,
                          getWizardData());
  }

  /**
   * The constructor casts getConfig() to TransferWizard.Config, so other config types throw
   * ClassCastException before any navigation. _wizardData is parcelled after the superclass state
   * and read back in the same order.
   */
  public static class ShowUpdatedProductsList
    extends BaseSimpleTargetNavigation {

    private final TransactionDataHolder _wizardData;

    public ShowUpdatedProductsList(final TransactionDataHolder wizardData) {
      super(((TransferWizard.Config) wizardData.getConfig()).getSourceActivityClass());
      _wizardData = wizardData;
    }

    private ShowUpdatedProductsList(final ParcelReader in) {
      super(in);
      _wizardData = in.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(final ParcelWriter out) {
      super.writeToParcel(out);
      out.writeMibetroParcelable(_wizardData);
    }

    @Override
    public CompoundNavigation.NavigationKind doForwardNavigation(final MibetroUiContext context) {

      context.executeTask(new DelegatedUIActionAsyncTask() {
        // Runs with the task's own DataSourceLoadingContext, and the ForwardNavigationDone result
        // below does not depend on it.
        public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext ctx) throws Exception {
          //Recreate the wizard result handler so it becomes the parent
          //of the restarted product step
          final AbstractStepResultHandler<TransactionDataHolder, TransactionDataHolder> resultHandler =
            new TransferWizard.WizardResultHandler();

          // init is given the same holder that ProductStep receives, so both refer to one
          // instance.
          resultHandler.init(_wizardData, null);

          return startStep(ctx, ProductStep.class, ProductStep.ResultHandler.class, _wizardData, resultHandler);
        }
      });

      return CompoundNavigation.NavigationKind.ForwardNavigationDone;
    }
  }

  public static class WizardResultHandler
    extends AbstractStepResultHandler<TransactionDataHolder, TransactionDataHolder> {

    public WizardResultHandler() {
    }

    private WizardResultHandler(final ParcelReader in) {
      super(in);
    }


    /**
     * Builds the navigation only when showUI runs. ctx and isParentResult do not affect it.
     */
    @Override
    public DelegatedUIAction<MibetroUiContext> handleResult(final DataSourceLoadingContext ctx,
                                                            final TransactionDataHolder result,
                                                            final boolean isParentResult)
      throws Exception {

      return new DelegatedUIAction<MibetroUiContext>() {
        public void showUI(final MibetroUiContext context) {
          context.applyCompoundNavigation(new ShowUpdatedProductsList(result));
        }
      };
    }
  }
}
