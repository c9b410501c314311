/*
 * Runs the send-work-order wizard as a step. startWizard creates a fresh SendWoDataHolder for the
 * given local work-order id and starts SendWoWizard with a WizardResultHandler and no parent
 * handler. start() first fetches the print-template list online to set the default template, then
 * opens RecipientStep as the first child step. WizardResultHandler turns any result into
 * navigation back to the work-order details or list, followed by SendWoReviewAction, which opens
 * the review screen with that state. The review screen uses the same handler when it reopens a
 * single step.
 */
package com.mibetro.corrigonet.ui.wo.send;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.ui.wo.send.steps.RecipientStep;
import com.mibetro.corrigonet.ui.wo.send.steps.TemplateStep;

public class SendWoWizard extends AbstractStep<SendWoDataHolder, SendWoDataHolder> {
    public SendWoWizard() {
        super();
    }

    /**
     * Rebuilds the wizard step from a parcel through the base class.
     */
    private SendWoWizard(ParcelReader reader) {
        super(reader);
    }

    public static DelegatedUIAction<MibetroUiContext> startWizard(DataSourceLoadingContext context,
                                                                  int woStorageId) throws Exception {

        return AbstractStep.startStep(context, SendWoWizard.class, WizardResultHandler.class, new SendWoDataHolder(woStorageId), null);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        TemplateStep.PrintTemplateListMessage printTemplateListMessage = new TemplateStep.PrintTemplateListMessage();
        // The default template is read from the message after it has been sent online, so the send
        // has to come before the read.
        context.sendMessageOnline(printTemplateListMessage);

        SendWoDataHolder wizardData = getWizardData();
        wizardData.setDefaultTemplate(printTemplateListMessage.getDefaultTemplate());

        // The recipient step is always the first screen of the wizard, and it gets the state that
        // already holds the default template.
        return startChildStep(context, RecipientStep.class, RecipientStep.ResultHandler.class, wizardData);
    }

    /**
     * Parcelable UI action that opens the review screen for the wizard state it holds, so it can
     * be carried inside the compound navigation.
     */
    public static class SendWoReviewAction extends SimpleDelegatedUIAction<MibetroUiContext> {
        private final SendWoDataHolder _wizardData;

        public SendWoReviewAction(SendWoDataHolder wizardData) {
            _wizardData = wizardData;
        }

        private SendWoReviewAction(ParcelReader reader) {
            super(reader);
            // Reads the wizard state after the base fields, the same order writeToParcel writes
            // them.
            _wizardData = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_wizardData);
        }

        @Override
        public void showUI(MibetroUiContext context) {
            SendWoReviewActivity.show(context, _wizardData);
        }
    }

    public static class WizardResultHandler extends AbstractStepResultHandler<SendWoDataHolder, SendWoDataHolder> {
        public WizardResultHandler() {
        }

        private WizardResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, final SendWoDataHolder result, boolean isCancel) throws Exception {
            return new DelegatedUIAction<MibetroUiContext>() {
                @Override
                public void showUI(MibetroUiContext context) {
                    context.applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation(new SendWoReviewAction(result)));
                }
            };
        }
    }
}
