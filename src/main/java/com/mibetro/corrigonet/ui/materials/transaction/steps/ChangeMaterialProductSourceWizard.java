/*
 * Lets the user pick where material comes from, then restarts the matching product step. The
 * wizard runs MaterialSourceStep as its child step, which records the chosen MaterialSourceType.
 * For a stock location, it first chains ChangeSourceStep before the holder is handed up.
 * WizardResultHandler then branches on the recorded type: catalog leads to
 * ShowUpdatedCatalogProductsList and CatalogProductStep, anything else to ShowUpdatedProductsList
 * and ProductStep. Both navigations target WOCostsActivity and make a new UseInServiceWizard
 * handler the restarted step's parent.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.wo.costs.WOCostsActivity;

public class ChangeMaterialProductSourceWizard
  extends
  AbstractStep<TransactionDataHolder, TransactionDataHolder> {

  /**
   * Unlike the other wizards here, the holder goes to startStep as given, without cloneViaParcel.
   * The null parent is cast to WizardResultHandler.
   */
  public static DelegatedUIAction<MibetroUiContext> startWizard(
    final TransactionDataHolder wizardData, final DataSourceLoadingContext ctx)
    throws Exception {

    return startStep(ctx, ChangeMaterialProductSourceWizard.class,
                     WizardResultHandler.class, wizardData, (WizardResultHandler) null);
  }

  /**
   * The child MaterialSourceStep either hands the holder straight up (catalog) or runs
   * ChangeSourceStep first (stock location).
   */
  @Override
  public DelegatedUIAction<MibetroUiContext> start(final DataSourceLoadingContext ctx)
    throws Exception {

    return startChildStep(ctx, MaterialSourceStep.class,
                          MaterialSourceStep.ResultHandler.class,
                          getWizardData());
  }

  /**
   * Non-catalog return path. _wizardData is parcelled after the superclass state and read back in
   * the same order. In the background it restarts ProductStep with
   * ProductStep.UseInServiceResultHandler.
   */
  public static class ShowUpdatedProductsList
    extends BaseSimpleTargetNavigation {

    private final TransactionDataHolder _wizardData;

    public ShowUpdatedProductsList(final TransactionDataHolder wizardData) {
      super(WOCostsActivity.class);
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
        public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext ctx) throws Exception {
          //Recreate the wizard result handler so it becomes the parent
          //of the restarted product step
          final AbstractStepResultHandler<TransactionDataHolder, TransactionDataHolder> resultHandler =
            new UseInServiceWizard.WizardResultHandler();

          // init receives the holder that the restarted step also gets, so the handler and the
          // step share one instance.
          resultHandler.init(_wizardData, null);

          return startStep(ctx, ProductStep.class, ProductStep.UseInServiceResultHandler.class, _wizardData, resultHandler);
        }
      });

      return CompoundNavigation.NavigationKind.ForwardNavigationDone;
    }
  }

  /**
   * Catalog return path. It has the same target activity and parcel layout as
   * ShowUpdatedProductsList and differs only in restarting CatalogProductStep with
   * CatalogProductStep.UseInServiceResultHandler.
   */
  public static class ShowUpdatedCatalogProductsList
    extends BaseSimpleTargetNavigation {

    private final TransactionDataHolder _wizardData;

    public ShowUpdatedCatalogProductsList(final TransactionDataHolder wizardData) {
      super(WOCostsActivity.class);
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

      context.executeTask(new DelegatedUIActionAsyncTask() {
        public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext ctx) throws Exception {
          //Recreate the wizard result handler so it becomes the parent
          //of the restarted catalog product step
          final AbstractStepResultHandler<TransactionDataHolder, TransactionDataHolder> resultHandler =
            new UseInServiceWizard.WizardResultHandler();

          resultHandler.init(_wizardData, null);

          return startStep(ctx, CatalogProductStep.class,
                           CatalogProductStep.UseInServiceResultHandler.class,
                           _wizardData,
                           resultHandler);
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
     * The branch is evaluated inside showUI, using the type stored on the result at that moment.
     */
    @Override
    public DelegatedUIAction<MibetroUiContext> handleResult(final DataSourceLoadingContext ctx,
                                                            final TransactionDataHolder result,
                                                            final boolean isParentResult)
      throws Exception {

      return new DelegatedUIAction<MibetroUiContext>() {
        public void showUI(final MibetroUiContext context) {
          // Example: after the user picks the catalog row in MaterialSourceStep, the type is
          // CATALOG, so isCatalog() is true and the catalog list is rebuilt. A STOCK_LOCATION type
          // falls to the else branch.
          if (result.getMaterialSourceType().isCatalog()) {
            context.applyCompoundNavigation(new ShowUpdatedCatalogProductsList(result));
          } else {
            context.applyCompoundNavigation(new ShowUpdatedProductsList(result));
          }
        }
      };
    }
  }
}
