/*
 * Wizard step that opens the contact confirmation screen for the signature data. On a result it
 * returns control to its parent handler instead of starting a further step. In the steps shown, it
 * is started by CaptureStep's handler or by SignWoContactStep's handler.
 */
package com.mibetro.corrigonet.ui.wo.signature.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.wo.signature.ConfirmContactActivity;
import com.mibetro.corrigonet.ui.wo.signature.SignatureDataHolder;

public class ConfirmContactStep extends AbstractStep<SignatureDataHolder, SignatureDataHolder> {

    public ConfirmContactStep() {
    }

    private ConfirmContactStep(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext activityContext) {
                // The argument order here differs from the other steps: the wizard data comes
                // before the step.
                ConfirmContactActivity.show(activityContext,
                        getWizardData(),
                        ConfirmContactStep.this);
            }
        };
    }

    public static class ResultHandler extends AbstractStepResultHandler<SignatureDataHolder, SignatureDataHolder> {

        public ResultHandler() {
        }

        private ResultHandler(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, SignatureDataHolder signatureDataHolder, boolean backToPrevious) throws Exception {
            // Forwards the signature data and backToPrevious unchanged to the parent handler, so
            // ConfirmContactStep ends this branch of the wizard.
            return getParentHandler().handleResult(context, signatureDataHolder, backToPrevious);
        }
    }
}
