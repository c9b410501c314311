/*
 * Runs the refrigerant transaction wizard. startWizard packs the caller's loading context, slot
 * id, time and circuit into one RefrigerantTransactionDataHolder and starts this step, and this
 * step's start opens the transaction type dialog as a child step. Later steps fill in that same
 * holder and pass it up through their parent handlers until it reaches WizardResultHandler. That
 * handler sets a default testing method for leak transactions. It then applies
 * ShowReviewAndConfirmNavigation, which is built on the source activity class and opens the
 * configured review activity with the holder.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;

public class RefrigerantTransactionWizard extends AbstractStep<RefrigerantTransactionDataHolder, RefrigerantTransactionDataHolder> {

    /**
     * Settings carried inside the wizard data: the launching activity, the review activity and a
     * circuit-step skip flag; being parcelable, they travel with the holder.
     */
    public interface Config extends MibetroParcelable{
        Class<? extends BaseActivity> getSourceActivityClass();

        void setSkipCircuitStep(boolean val);

        boolean isSkipCircuitStep();

        Class<? extends BaseRefrigerantTransactionDetailsActivity> getReviewActivityClass();
    }

    public RefrigerantTransactionWizard() {
    }

    private RefrigerantTransactionWizard(ParcelReader reader) {
        super(reader);
    }

    /**
     * Entry point for callers, who must run the returned action to show anything; the config built
     * here always names RefrigerantTransactionReviewActivity as the review screen.
     */
    public static DelegatedUIAction<MibetroUiContext> startWizard(Class<? extends BaseActivity> sourceActivityClass,
                                                         DataSourceLoadingContext dataSourceLoadingContext, StorageId woExpenseCircuitSlotId, 
                                                         int addingDateTime, CircuitStep.Circuit circuit) throws Exception{
        RefrigerantTransactionDataHolder wizardData = new RefrigerantTransactionDataHolder(dataSourceLoadingContext,
                new RefrigerantTransactionConfig(sourceActivityClass, RefrigerantTransactionReviewActivity.class, true),
                woExpenseCircuitSlotId, addingDateTime, circuit);
        return startStep(dataSourceLoadingContext, RefrigerantTransactionWizard.class, WizardResultHandler.class, wizardData, null);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        // Passes the shared holder as the first step's input, so the transaction type chosen there
        // lands in the same object later steps and WizardResultHandler see.
        return startChildStep(context, TransactionTypeDialogStep.class, TransactionTypeDialogStep.ResultHandler.class, getWizardData());
    }

    public static class WizardResultHandler
            extends AbstractStepResultHandler<RefrigerantTransactionDataHolder, RefrigerantTransactionDataHolder> {
        public WizardResultHandler() {
        }

        private WizardResultHandler(ParcelReader Reader) {
            super(Reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, 
                final RefrigerantTransactionDataHolder result, boolean isLastResult) throws Exception {
            // The default below is applied only when the returned action's showUI runs, not when
            // handleResult returns.
            return new DelegatedUIAction<MibetroUiContext>() {
                @Override
                public void showUI(MibetroUiContext content) {
                    // A testing method id of 0 matches TestingMethodEnum.UNKNOWN; a LeakRepaired
                    // result with id 0 gets NOT_TESTED's id 1, while any other transaction type
                    // with id 0 keeps 0.
                    if (result.getTestingMethodId() == 0 &&
                            ( RefrigerantTransactionTypeEnum.LeakIdentified == result.getTransactionType() ||
                              RefrigerantTransactionTypeEnum.LeakRepaired == result.getTransactionType() )) {
                        result.setTestingMethodId(TestingMethodEnum.NOT_TESTED.getId());
                    }
                    content.applyCompoundNavigation(new ShowReviewAndConfirmNavigation(result));
                }
            };
        }
    }

    public static class ShowReviewAndConfirmNavigation extends BaseSimpleTargetNavigation {
        private final RefrigerantTransactionDataHolder _wizardData;

        public ShowReviewAndConfirmNavigation(RefrigerantTransactionDataHolder wizardData) {
            super(wizardData.getConfig().getSourceActivityClass());
            _wizardData = wizardData;
        }

        /**
         * Reads the holder after the base state, the same order writeToParcel writes them;
         * changing one order without the other would misread the parcel.
         */
        private ShowReviewAndConfirmNavigation(ParcelReader reader) {
            super(reader);
            _wizardData = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_wizardData);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext context) {
            // Opens the review activity named in the config with the filled holder and reports
            // forward navigation as done.
            BaseRefrigerantTransactionDetailsActivity.show(context, _wizardData.getConfig().getReviewActivityClass(), _wizardData);
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }

}
