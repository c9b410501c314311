/*
 * First step of the signature wizard: it opens the signature capture start screen and then chooses
 * the route. In multi-work-order mode it goes straight to capture. Otherwise it runs the printout
 * step first, which itself leads on to capture.
 */
package com.mibetro.corrigonet.ui.wo.signature.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.wo.signature.SignatureCaptureStartActivity;
import com.mibetro.corrigonet.ui.wo.signature.SignatureDataHolder;

public class StartStep extends AbstractStep<SignatureDataHolder, SignatureDataHolder> {

    public StartStep() {
    }

    private StartStep(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext activityContext) {
                SignatureCaptureStartActivity.show(activityContext, StartStep.this, getWizardData());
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

            // Example: with multi-WO mode on, the flow is Start then Capture; with it off, Start,
            // Printout, then Capture. CaptureStep's handler then chooses the contact steps in both
            // cases.
            if (signatureDataHolder.isMultiWoMode()) {
                return startNextStep(context, CaptureStep.class, CaptureStep.ResultHandler.class, signatureDataHolder);
            }

            return startNextStep(context, PrintoutStep.class, PrintoutStep.ResultHandler.class, signatureDataHolder);

        }

    }
}
