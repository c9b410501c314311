/*
 * Wizard step that opens the work-order print screen with the signature data and, whatever the
 * result, moves on to signature capture. StartStep's handler sends the flow here when it is not in
 * multi-work-order mode.
 */
package com.mibetro.corrigonet.ui.wo.signature.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.wo.signature.SignatureDataHolder;
import com.mibetro.corrigonet.ui.wo.signature.WOPrintActivity;

public class PrintoutStep extends AbstractStep<SignatureDataHolder, SignatureDataHolder> {

    public PrintoutStep() {
    }

    private PrintoutStep(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext activityContext) {
                WOPrintActivity.show(activityContext, PrintoutStep.this, getWizardData());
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
            // backToPrevious is ignored: every result, including one from going back, starts
            // CaptureStep with the same signature data.
            return startNextStep(context, CaptureStep.class, CaptureStep.ResultHandler.class, signatureDataHolder);
        }
    }
}
