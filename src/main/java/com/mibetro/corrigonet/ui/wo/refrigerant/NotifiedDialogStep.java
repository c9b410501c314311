/*
 * Yes/no dialog step of the refrigerant transaction wizard. It asks the question given by
 * getDialogMessage, records the answer as the notified value in the wizard data, and then moves
 * the wizard forward to the comments step.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;

public class NotifiedDialogStep extends BaseYesNoDialogStep<RefrigerantTransactionDataHolder> {

    public NotifiedDialogStep() {
        super();
    }

    private NotifiedDialogStep(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public LS getDialogMessage() {
        return LS.fromResId(2131822137);
    }

    public static class ResultHandler extends BaseYesNoStepResultHandler<RefrigerantTransactionDataHolder> {

        public ResultHandler() {
            super();
        }

        public ResultHandler(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResultImpl(DataSourceLoadingContext context, YesNo value, boolean clearBackStack) throws Exception {
            // The same wizard data object is updated and passed on to CommentsStep, so later steps
            // and the final save see this answer.
            RefrigerantTransactionDataHolder wizardData = getWizardData();
            wizardData.setNotified(value);
            return startNextStep(context, CommentsStep.class, CommentsStep.ResultHandler.class, wizardData);
        }
    }
}
