/*
 * Wizard step that opens the signature capture screen with the shared signature data and then
 * picks the next step from the customer id. When the customer is known, the user next chooses one
 * of its contacts; otherwise the flow goes straight to confirming the contact.
 */
package com.mibetro.corrigonet.ui.wo.signature.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.activities.signature.CaptureSignatureActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.wo.signature.SignatureDataHolder;

public class CaptureStep extends AbstractStep<SignatureDataHolder, SignatureDataHolder> {

    public CaptureStep() {
    }

    private CaptureStep(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext activityContext) {
                // The step itself goes to the capture activity together with the wizard data,
                // which carries the signature state between steps.
                CaptureSignatureActivity.show(activityContext, CaptureStep.this, getWizardData());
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
            // Example: a customer id of 15 leads to SignWoContactStep, while 0 or a negative id
            // skips contact selection and goes to ConfirmContactStep.
            if (signatureDataHolder.getCustomerId() > 0) {
                return startNextStep(context, SignWoContactStep.class, SignWoContactStep.ResultHandler.class, signatureDataHolder);
            }
            return startNextStep(context, ConfirmContactStep.class, ConfirmContactStep.ResultHandler.class, signatureDataHolder);
        }
    }
}
