/*
 * Runs a wizard that changes a transaction's destination and then rebuilds the screen selected by
 * the caller's entry point. Both public entry points start the wizard on the holder returned by
 * cloneViaParcel, each pairing it with a different top-level result handler. start() opens
 * ChangeDestinationStep as a child step. When ReceiptDetailsResultHandler receives the updated
 * holder, it reopens the receipt details. When CatalogProductsListResultHandler receives it, it
 * returns to the list activity named by the holder's config and restarts CatalogProductStep under
 * a new ReceiveWizard handler.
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
import com.mibetro.corrigonet.ui.materials.replenishment.ReplenishmentOrderDetailsActivity;
import com.mibetro.corrigonet.ui.materials.transaction.ReceiveDetailsActivity;

public class ChangeDestinationWizard
  extends
  AbstractStep<TransactionDataHolder, TransactionDataHolder> {

  /**
   * Selects CatalogProductsListResultHandler, so the finished holder is shown through
   * ShowUpdatedCatalogProductsList and its restarted CatalogProductStep.
   */
  public static DelegatedUIAction<MibetroUiContext> startWizardForCatalogProductList(
    final TransactionDataHolder wizardData, final DataSourceLoadingContext ctx)
    throws Exception {
    return startWizard(CatalogProductsListResultHandler.class, wizardData,
                       ctx);
  }

  /**
   * Selects ReceiptDetailsResultHandler, so the finished holder is shown through
   * ShowUpdatedReceiptDetails.
   */
  public static DelegatedUIAction<MibetroUiContext> startWizardForReceiptDetails(
    final TransactionDataHolder wizardData, final DataSourceLoadingContext ctx)
    throws Exception {
    return startWizard(ReceiptDetailsResultHandler.class, wizardData,
                       ctx);
  }

  /**
   * Shared launcher for both entry points. The step receives the holder returned by
   * SerializationUtils.cloneViaParcel rather than the caller's instance. The final startStep
   * argument is null, whereas the navigations below pass a result handler in that position.
   */
  private static DelegatedUIAction<MibetroUiContext> startWizard(final Class<? extends AbstractStepResultHandler<TransactionDataHolder, TransactionDataHolder>> resultHandlerClass,
                                                                 final TransactionDataHolder wizardData,
                                                                 final DataSourceLoadingContext ctx)
    throws Exception {

    return startStep(ctx, ChangeDestinationWizard.class, resultHandlerClass,
                     (TransactionDataHolder) SerializationUtils.cloneViaParcel(wizardData), null);
  }

  /**
   * Hands the wizard's current holder to the destination step as a child. That step's
   * ResultHandler decides what happens next.
   */
  @Override
  public DelegatedUIAction<MibetroUiContext> start(final DataSourceLoadingContext ctx)
    throws Exception {

    return startChildStep(ctx, ChangeDestinationStep.class,
                          ChangeDestinationStep.ResultHandler.class,
                          getWizardData());
  }

  /**
   * Navigation that carries the updated holder and, on forward navigation, opens
   * ReceiveDetailsActivity for it. writeToParcel writes _wizardData after the superclass state,
   * and the private ParcelReader constructor reads it back in that same order, so the two must
   * change together.
   */
  public static class ShowUpdatedReceiptDetails
    extends BaseSimpleTargetNavigation {

    private final TransactionDataHolder _wizardData;

    public ShowUpdatedReceiptDetails(final TransactionDataHolder wizardData) {
      super(ReplenishmentOrderDetailsActivity.class);
      _wizardData = wizardData;
    }

    private ShowUpdatedReceiptDetails(final ParcelReader in) {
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

      ReceiveDetailsActivity.show(context, _wizardData, true);

      return CompoundNavigation.NavigationKind.ForwardNavigationDone;
    }
  }

  public static class ReceiptDetailsResultHandler
    extends AbstractStepResultHandler<TransactionDataHolder, TransactionDataHolder> {

    public ReceiptDetailsResultHandler() {
    }

    private ReceiptDetailsResultHandler(final ParcelReader in) {
      super(in);
    }

    /**
     * Wraps the navigation in a DelegatedUIAction, so it is applied only when showUI runs with a
     * UI context. Neither ctx nor isParentResult affects what is shown.
     */
    @Override
    public DelegatedUIAction<MibetroUiContext> handleResult(final DataSourceLoadingContext ctx,
                                                            final TransactionDataHolder result,
                                                            final boolean isParentResult)
      throws Exception {

      return new DelegatedUIAction<MibetroUiContext>() {
        public void showUI(final MibetroUiContext context) {
          context.applyCompoundNavigation(new ShowUpdatedReceiptDetails(result));
        }
      };
    }
  }

  /**
   * Navigation back to the activity given by getSourceActivityClass() of the holder's config. The
   * constructor casts getConfig() to TransferWizard.Config, so a holder with any other config type
   * throws ClassCastException here. The parcel order is the same as in ShowUpdatedReceiptDetails.
   */
  public static class ShowUpdatedCatalogProductsList
    extends BaseSimpleTargetNavigation {

    private final TransactionDataHolder _wizardData;

    public ShowUpdatedCatalogProductsList(final TransactionDataHolder wizardData) {
      super(((TransferWizard.Config) wizardData.getConfig()).getSourceActivityClass());
      _wizardData = wizardData;
    }

    private ShowUpdatedCatalogProductsList(final ParcelReader in) {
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

      // Restarting the step chain happens inside a DelegatedUIActionAsyncTask, which supplies its
      // own DataSourceLoadingContext. ForwardNavigationDone is returned whatever that task later
      // produces.
      context.executeTask(new DelegatedUIActionAsyncTask() {
        public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext ctx)
          throws Exception {
          //Recreate the wizard result handler so it becomes the parent
          //of the restarted catalog product step
          final AbstractStepResultHandler<TransactionDataHolder, TransactionDataHolder> resultHandler =
            new ReceiveWizard.WizardResultHandler();

          // The recreated handler is initialised with the same holder that the restarted step
          // receives, so the handler and the step refer to one object.
          resultHandler.init(_wizardData, null);

          return startStep(ctx, CatalogProductStep.class,
                           CatalogProductStep.ResultHandler.class,
                           _wizardData,
                           resultHandler);
        }
      });

      return CompoundNavigation.NavigationKind.ForwardNavigationDone;
    }
  }

  public static class CatalogProductsListResultHandler
    extends AbstractStepResultHandler<TransactionDataHolder, TransactionDataHolder> {

    public CatalogProductsListResultHandler() {
    }

    private CatalogProductsListResultHandler(final ParcelReader in) {
      super(in);
    }


    /**
     * Defers navigation to showUI in the same way as ReceiptDetailsResultHandler, but goes back to
     * the catalog product list instead.
     */
    @Override
    public DelegatedUIAction<MibetroUiContext> handleResult(final DataSourceLoadingContext ctx,
                                                            final TransactionDataHolder result,
                                                            final boolean isParentResult)
      throws Exception {

      return new DelegatedUIAction<MibetroUiContext>() {
        public void showUI(final MibetroUiContext context) {
          context.applyCompoundNavigation(new ShowUpdatedCatalogProductsList(result));
        }
      };
    }
  }
}
