/*
 * Runs the stock transfer wizard. startWizard builds a transfer config and a fresh
 * TransactionDataHolder, then starts this step with WizardResultHandler receiving its final
 * result. The step itself only starts the stock location step for the transfer source, passing
 * along the same holder. When the finished holder reaches WizardResultHandler, the handler returns
 * a UI action that applies ShowTransferDetailsNavigation, which opens the transfer details screen
 * with that holder. Config describes which kind of transaction a run performs, and
 * TransferWizardConfig implements it.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.serialization.MibetroParcelable;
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
import com.mibetro.corrigonet.ui.materials.transaction.TransferDetailsActivity;

public class TransferWizard extends AbstractStep<TransactionDataHolder, TransactionDataHolder> {

    /**
     * isTransferIn is stored in the config. The source activity class later becomes the target
     * passed to the base class of the details navigation.
     */
    public static DelegatedUIAction<MibetroUiContext> startWizard(Class<? extends BaseActivity> sourceActivityClass, DataSourceLoadingContext context, boolean isTransferIn) throws Exception {
        TransferWizard.Config config = TransferWizardConfig.getTransferConfig(sourceActivityClass, isTransferIn);
        return AbstractStep.startStep(context, TransferWizard.class, WizardResultHandler.class, new TransactionDataHolder(config), null);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        return startChildStep(context, StockLocationStep.class, StockLocationStep.TransferSourceResultHandler.class, getWizardData());
    }

    /**
     * Parcelable settings of one wizard run, reached through the holder's getConfig.
     */
    public interface Config extends MibetroParcelable {
        Class<? extends BaseActivity> getSourceActivityClass();

        boolean isTransferIn();

        boolean isTransfer();

        boolean isReceive();

        boolean isUseInService();

        boolean isUnitCostEditable();

    }

    /**
     * The navigation target given to the base class is the source activity class from the holder's
     * config. The navigation also keeps the holder so it can open the details screen.
     */
    public static class ShowTransferDetailsNavigation extends BaseSimpleTargetNavigation
    {
        private final TransactionDataHolder _wizardData;

        public ShowTransferDetailsNavigation(TransactionDataHolder wizardData) {
            super(wizardData.getConfig().getSourceActivityClass());
            _wizardData = wizardData;
        }

        /**
         * Reads the base state and then the holder, in the same order writeToParcel writes them.
         */
        public ShowTransferDetailsNavigation(ParcelReader parcelReader) {
            super(parcelReader);
            _wizardData = parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_wizardData);
        }

        /**
         * Opens the transfer details screen with the stored holder and reports the forward
         * navigation as done.
         */
        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext uiContext) {
            TransferDetailsActivity.show(uiContext, _wizardData);
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }

    public static class WizardResultHandler extends AbstractStepResultHandler<TransactionDataHolder, TransactionDataHolder> {

        public WizardResultHandler() {
        }

        private WizardResultHandler(ParcelReader parcelReader) {
            super(parcelReader);
        }

        /**
         * Ignores the loading context and isFinished. The navigation is applied only when the
         * returned action's showUI is called.
         */
        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, final TransactionDataHolder result, boolean isFinished) throws Exception {
            return new DelegatedUIAction<MibetroUiContext>() {
                @Override
                public void showUI(MibetroUiContext uiContext) {
                    uiContext.applyCompoundNavigation(new ShowTransferDetailsNavigation(result));
                }
            };
        }
    }
}
