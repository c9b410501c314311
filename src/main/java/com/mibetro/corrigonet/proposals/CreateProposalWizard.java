/*
 * Runs the proposal-creation wizard as a step. start opens ProposalTypeStep on the shared
 * ProposalDataHolder, while the static startWizard builds the config and data holder and either
 * runs the whole wizard or, for work-order proposals, goes straight to the approval-template step.
 * On completion WizardResultHandler navigates to the config's source activity class, which opens
 * CreateProposalActivity for review. AttachmentsUpdateResultHandler instead hands updated data to
 * CreateProposalActivity to show its attachments. Handlers and navigations are parcelable, so each
 * private ParcelReader constructor must read what writeToParcel writes, in the same order.
 */
package com.mibetro.corrigonet.proposals;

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
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.proposals.steps.ProposalApprovalTemplateStep;
import com.mibetro.corrigonet.proposals.steps.ProposalTypeStep;
import com.mibetro.corrigonet.ui.proposals.CreateProposalActivity;
import com.mibetro.corrigonet.ui.proposals.ProposalType;

@SuppressWarnings({"unchecked"})
public class CreateProposalWizard extends AbstractStep<ProposalDataHolder, ProposalDataHolder> {

    public static class WizardResultHandler extends AbstractStepResultHandler<ProposalDataHolder, ProposalDataHolder> {
        public WizardResultHandler() {
        }

        private WizardResultHandler(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, final ProposalDataHolder result, boolean cancelled) throws Exception {
            return new DelegatedUIAction<MibetroUiContext>() {
                @Override
                public void showUI(MibetroUiContext context) {
                    // Navigation is deferred into showUI so it runs against the UI context
                    // supplied when the action is shown, not the loading context.
                    context.applyCompoundNavigation(new ShowReviewAndConfirmNavigation(result));
                }
            };
        }
    }

    public static class ShowReviewAndConfirmNavigation extends BaseSimpleTargetNavigation {
        private final ProposalDataHolder _wizardData;

        public ShowReviewAndConfirmNavigation(ProposalDataHolder wizardData) {
            // The navigation target is taken from the config, so wizardData and its config must be
            // non-null here.
            super(wizardData.getConfig().getSourceActivityClass());
            _wizardData = wizardData;
        }

        private ShowReviewAndConfirmNavigation(ParcelReader parcelReader) {
            super(parcelReader);
            _wizardData = (ProposalDataHolder) parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_wizardData);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext activity) {
            // Forward navigation opens CreateProposalActivity with the collected data and reports
            // that forward navigation is complete.
            CreateProposalActivity.show(activity, _wizardData);
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }


    // Extends the approval-template step's config, so one config object serves both the wizard and
    // that step.
    public interface Config extends MibetroParcelable, ProposalApprovalTemplateStep.Config {
        Class<? extends BaseActivity> getSourceActivityClass();
        int getCustomerId();
        boolean isAccessToTemplatesRestricted();
    }

    public static class ShowProposalAttachmentsNavigation extends BaseSimpleTargetNavigation {
        private final ProposalDataHolder _wizardData;

        public ShowProposalAttachmentsNavigation(ProposalDataHolder wizardData) {
            // Targets CreateProposalActivity itself, which is why doForwardNavigation can cast the
            // context to it.
            super(CreateProposalActivity.class);
            _wizardData = wizardData;
        }

        private ShowProposalAttachmentsNavigation(ParcelReader parcelReader) {
            super(parcelReader);
            _wizardData = (ProposalDataHolder)parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_wizardData);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext activity) {
            // The cast assumes navigation has reached CreateProposalActivity, the target set in
            // the constructor.
            CreateProposalActivity createProposalActivity = (CreateProposalActivity) activity;
            createProposalActivity.updateWizardDataAndShowAttachments(_wizardData);
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }

    // Used after attachment edits; sends the result back to CreateProposalActivity to show
    // attachments instead of starting review.
    public static class AttachmentsUpdateResultHandler extends AbstractStepResultHandler<ProposalDataHolder, ProposalDataHolder> {
        public AttachmentsUpdateResultHandler() {
        }

        private AttachmentsUpdateResultHandler(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, final ProposalDataHolder result, boolean cancelled) throws Exception {
            return new DelegatedUIAction<MibetroUiContext>() {
                @Override
                public void showUI(MibetroUiContext context) {
                    context.applyCompoundNavigation(new ShowProposalAttachmentsNavigation(result));
                }
            };
        }
    }

    public CreateProposalWizard() {
    }

    @SuppressWarnings({"unchecked"})
    private CreateProposalWizard(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        // The wizard's first child step is type selection, with ProposalTypeStep.ResultHandler
        // receiving its result.
        return startChildStep(context, ProposalTypeStep.class, ProposalTypeStep.ResultHandler.class, getWizardData());
    }

    /**
     * When poType is set, the proposal type step is skipped.
     */
    public static DelegatedUIAction<MibetroUiContext> startWizard(Class<? extends BaseActivity> sourceActivityClass, StorageId woId, int customerId,
            CurrencyContext currencyContext, DataSourceLoadingContext context, boolean poType, boolean isCritical, int woZoneId) throws Exception {
        // The restriction flag is read once from the workflow settings and fixed into the config
        // for the whole run.
        boolean isRestricted = context.getWorkflowSettings().isAccessToApprovalTemplatesRestricted();
        CreateProposalConfig wizardConfig = new CreateProposalConfig(sourceActivityClass, customerId, isRestricted);
        ProposalDataHolder proposalDataHolder = new ProposalDataHolder(wizardConfig, woId, currencyContext);
        // With poType the type step is skipped: type is preset to WorkOrder, description to empty,
        // critical flag and work zone are set, and the approval-template step starts directly with
        // a WizardResultHandler already initialised on the data, so finishing still leads to
        // review.
        if (poType) {
            proposalDataHolder.setType(ProposalType.WorkOrder);
            proposalDataHolder.setDescription("");
            proposalDataHolder.setCritical(isCritical);
            proposalDataHolder.setWorkZoneId(woZoneId);
            AbstractStepResultHandler handler = new WizardResultHandler();
            handler.init(proposalDataHolder, null);
            return startStep(context, ProposalApprovalTemplateStep.class, ProposalApprovalTemplateStep.ResultHandler.class, proposalDataHolder, handler);

        } else {
            // Otherwise the wizard itself is started as a step, beginning at type selection, with
            // no pre-initialised handler.
            return startStep(context, CreateProposalWizard.class, WizardResultHandler.class, proposalDataHolder, null);
        }
    }

    public static DelegatedUIAction<MibetroUiContext> startWizard(Class<? extends BaseActivity> sourceActivityClass, StorageId woId, int customerId,
            CurrencyContext currencyContext, DataSourceLoadingContext context) throws Exception {
        // Defaults: no preset type, not critical, work zone 0.
        return startWizard(sourceActivityClass, woId, customerId, currencyContext, context, false, false, 0);
    }
}
