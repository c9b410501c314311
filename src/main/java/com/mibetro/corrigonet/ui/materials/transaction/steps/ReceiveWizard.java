/*
 * Starts and wraps the receive flow of the transaction wizard. startWizard builds a fresh
 * TransactionDataHolder from the receive config and starts this step with WizardResultHandler.
 * start hands off straight away to StockLocationStep with ReceiveDestinationResultHandler, which
 * records the destination and its currency and continues to catalog product selection. When the
 * finished holder comes back to WizardResultHandler, that handler applies a
 * ShowReceiveDetailsNavigation. The navigation targets the configured source activity class and
 * opens ReceiveDetailsActivity with the collected data.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.materials.transaction.ReceiveDetailsActivity;

public class ReceiveWizard extends AbstractStep<TransactionDataHolder, TransactionDataHolder>{

  public static DelegatedUIAction<MibetroUiContext> startWizard(Class<? extends BaseActivity> srcActivity, DataSourceLoadingContext context) throws Exception {
    return startStep(
        context, ReceiveWizard.class, WizardResultHandler.class, new TransactionDataHolder( TransferWizardConfig.getReceiveConfig(srcActivity, true)), null);
  }

  @Override
  public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
    // This outer step shows no UI of its own; its first visible screen is the stock-location
    // choice.
    return startChildStep(context, StockLocationStep.class, StockLocationStep.ReceiveDestinationResultHandler.class, getWizardData());
  }

  public static class ShowReceiveDetailsNavigation extends BaseSimpleTargetNavigation {
    private final TransactionDataHolder _wizardData;
    private final boolean _markAsDirty;

    public ShowReceiveDetailsNavigation(TransactionDataHolder wizardData, boolean markAsDirty) {
      // The holder's config must be a TransferWizard.Config; any other config type fails here with
      // ClassCastException.
      super(((TransferWizard.Config) wizardData.getConfig()).getSourceActivityClass());
      this._wizardData = wizardData;
      this._markAsDirty = markAsDirty;
    }

    /**
     * Reads in the same order writeToParcel writes: base state first, then the holder, then the
     * dirty flag.
     */
    public ShowReceiveDetailsNavigation(ParcelReader reader) {
      super(reader);
      this._wizardData = reader.readMibetroParcelable();
      this._markAsDirty = reader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
      super.writeToParcel(writer);
      writer.writeMibetroParcelable(_wizardData);
      writer.writeBool(_markAsDirty);
    }

    @Override
    public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext uiContext){
      ReceiveDetailsActivity.show(uiContext, _wizardData, _markAsDirty);
      // Reports that the forward navigation is finished once the details screen has been asked to
      // open.
      return CompoundNavigation.NavigationKind.ForwardNavigationDone;
    }
  }

  public static class WizardResultHandler extends AbstractStepResultHandler<TransactionDataHolder, TransactionDataHolder> {
    /**
     * Set at construction, defaulting to false, and forwarded to the details screen; it is kept
     * across parceling.
     */
    private final boolean _markAsDirty;

    public WizardResultHandler() {
      this(false);
    }

    public WizardResultHandler(boolean markAsDirty) {
      this._markAsDirty = markAsDirty;
    }

    private WizardResultHandler(ParcelReader reader){
      super(reader);
      _markAsDirty = reader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
      super.writeToParcel(writer);
      writer.writeBool(_markAsDirty);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, final TransactionDataHolder result, boolean activityRecreated) throws Exception {
      return new DelegatedUIAction<MibetroUiContext>() {
        @Override
        public void showUI(MibetroUiContext uiContext) {
          uiContext.applyCompoundNavigation(new ShowReceiveDetailsNavigation(result, _markAsDirty));
        }
      };
    }
  }
}
