/*
 * Runs the create-work-order wizard as a parcelable step. startWizard builds a WoDataHolder from a
 * NewWoConfig and the session user id and starts this step, and start hands that data to TypeStep
 * as the first child step. When the wizard reports its result, WizardResultHandler runs
 * LoadCommunityLevelSettingsTask, which requests community settings if none are held and then
 * shows the review screen through ShowReviewAndConfirmNavigation. WoItemUpdateResultHandler
 * instead gives updated data to NewWoReviewActivity so it shows the item list. Both navigations
 * write the wizard data to the parcel after their base state.
 */
package com.mibetro.corrigonet.newwo;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.contact.BaseContactContainerStep;
import com.mibetro.corrigonet.newwo.steps.BaseTypeStep;
import com.mibetro.corrigonet.newwo.steps.TypeStep;
import com.mibetro.corrigonet.newwo.steps.WoItemStep;
import com.mibetro.corrigonet.ui.newwo.NewWoReviewActivity;
import com.mibetro.corrigonet.wo.CommunitySettingsMessage;

public class CreateWoWizard extends AbstractStep<WoDataHolder, WoDataHolder> {
    /**
     * The wizard data's config must implement this, because ShowReviewAndConfirmNavigation casts
     * it to read the source context class.
     */
    public interface Config extends BaseContactContainerStep.Config, WoItemStep.Config, BaseTypeStep.Config {
        Class<? extends MibetroUiContext> getSourceContextClass();
    }

    @SuppressWarnings("UnusedDeclaration")
    public CreateWoWizard() {
        // for instantiation
    }

    private CreateWoWizard(ParcelReader parcelReader) {
        super(parcelReader);
    }

    public static DelegatedUIAction<MibetroUiContext> startWizard(Class<? extends MibetroUiContext> sourceContextClass,
                                                                  DataSourceLoadingContext dataSourceContext) throws Exception {
        // The result of this step goes to WizardResultHandler; the wizard data starts with a
        // default NewWoConfig, in which changing type and customer is off.
        return startStep(dataSourceContext, CreateWoWizard.class, WizardResultHandler.class,
            new WoDataHolder(new NewWoConfig(sourceContextClass),
                dataSourceContext.getSession().getUserId()), null);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext dataSourceContext) throws Exception {
        // Begins with the type step and passes the shared wizard data on, with
        // TypeStep.ResultHandler taking its result.
        return startChildStep(dataSourceContext, TypeStep.class, TypeStep.ResultHandler.class, getWizardData());
    }

    public static class WizardResultHandler extends AbstractStepResultHandler<WoDataHolder, WoDataHolder> {
        @SuppressWarnings("UnusedDeclaration")
        public WizardResultHandler() {
        }

        private WizardResultHandler(ParcelReader parcelReader) {
            super(parcelReader);
        }

        /**
         * The returned action does no work until the UI runs it, and then it starts the community
         * settings task.
         */
        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext dataSourceContext,
                                                                final WoDataHolder wizardData,
                                                                boolean wasStepStarted) throws Exception {
            return new DelegatedUIAction<MibetroUiContext>() {
                @Override
                public void showUI(MibetroUiContext mibetroUiContext) {
                    //noinspection unchecked
                    mibetroUiContext.executeTask(new LoadCommunityLevelSettingsTask(wizardData));
                }
            };
        }
    }

    public static class WoItemUpdateResultHandler extends AbstractStepResultHandler<WoDataHolder, WoDataHolder> {
        @SuppressWarnings("UnusedDeclaration")
        public WoItemUpdateResultHandler() {
        }

        private WoItemUpdateResultHandler(ParcelReader parcelReader) {
            super(parcelReader);
        }

        /**
         * Used after items are edited; it sends the updated data to the review activity rather
         * than starting a new screen.
         */
        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext dataSourceContext,
                                                                final WoDataHolder result,
                                                                boolean wasStepStarted) throws Exception {
            return new DelegatedUIAction<MibetroUiContext>() {
                @Override
                public void showUI(MibetroUiContext mibetroUiContext) {
                    mibetroUiContext.applyCompoundNavigation(new ShowWoItemsListNavigation(result));
                }
            };
        }
    }

    /**
     * A LOAD task whose background job makes sure community settings are requested before the
     * review screen opens.
     */
    public static class LoadCommunityLevelSettingsTask extends SimpleAsyncTask {
        private final WoDataHolder _wizardData;

        public LoadCommunityLevelSettingsTask(WoDataHolder wizardData) {
            super(AsyncTaskKind.LOAD);
            _wizardData = wizardData;
        }

        @Override
        public void makeBackgroundJobImpl() throws Exception {
            // Initialize common data - required on Review and Confirm screen
            int communityId = _wizardData.getCommunityId();
            // A request goes out only when the work order manager has no settings for this
            // community, so settings that are already held are not asked for again.
            boolean communitySettingsExist = getContext().getWorkOrderManager().getCommunitySettings(communityId) != null;
            if (!communitySettingsExist) {
                getContext().getMessageManager().sendMessageOnline(new CommunitySettingsMessage(communityId));
            }
        }

        /**
         * Navigates to review and confirm with the same wizard data that the background job used.
         */
        @Override
        public void handleResult(MibetroUiContext mibetroUiContext) {
            mibetroUiContext.applyCompoundNavigation(new ShowReviewAndConfirmNavigation(_wizardData));
        }
    }

    public static class ShowReviewAndConfirmNavigation extends BaseSimpleTargetNavigation {
        private final WoDataHolder _wizardData;

        public ShowReviewAndConfirmNavigation(WoDataHolder wizardData) {
            // The target is the screen the wizard was started from; the cast fails if the config
            // does not implement Config.
            super(((Config)wizardData.getConfig()).getSourceContextClass());
            _wizardData = wizardData;
        }

        private ShowReviewAndConfirmNavigation(ParcelReader parcelReader) {
            super(parcelReader);
            // Reads the wizard data after the base state, mirroring writeToParcel.
            _wizardData = parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_wizardData);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext navigationContext) {
            // Opens the review activity from the source context with the wizard data.
            NewWoReviewActivity.show(navigationContext, _wizardData);
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }

    public static class ShowWoItemsListNavigation extends BaseSimpleTargetNavigation {
        private final WoDataHolder _wizardData;

        public ShowWoItemsListNavigation(WoDataHolder wizardData) {
            // Targets NewWoReviewActivity, so the forward navigation below runs in that activity.
            super(NewWoReviewActivity.class);
            _wizardData = wizardData;
        }

        private ShowWoItemsListNavigation(ParcelReader parcelReader) {
            super(parcelReader);
            _wizardData = parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_wizardData);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext navigationContext) {
            // The cast relies on the target class set in the constructor; any other context would
            // throw a ClassCastException.
            NewWoReviewActivity newWoReviewActivity = (NewWoReviewActivity) navigationContext;
            newWoReviewActivity.updateWizardDataAndShowWoItemsList(_wizardData);
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }
}
