/*
 * Runs the create-warranty wizard. startWizard packs the launching activity or model class, an
 * instance id and a request code into one CreateWarrantyDataHolder and starts this step, which at
 * once hands that holder to WarrantorStep as a child step. When the wizard reports its result,
 * WizardResultHandler wraps it in a ShowReviewAndConfirmNavigation. That navigation finds the UI
 * context the wizard was started from and opens the review screen there with the collected data.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.activities.lists.OnlineListWithModelActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;

public class CreateWarrantyWizard extends AbstractStep<CreateWarrantyDataHolder, CreateWarrantyDataHolder> {
    public CreateWarrantyWizard() {
    }

    /**
     * The class is kept in the config so the final navigation can find its way back to the screen
     * that started the wizard. The request code and instance id travel inside the same data holder
     * that the steps share.
     */
    public static DelegatedUIAction<MibetroUiContext> startWizard(Class<?> sourceActivityOrModelClass,
                                                                  DataSourceLoadingContext context,
                                                                  StorageId instanceId,
                                                                  int requestCode) throws Exception {
        CreateWarrantyConfig config = new CreateWarrantyConfig(sourceActivityOrModelClass);
        CreateWarrantyDataHolder wizardData = new CreateWarrantyDataHolder(config, instanceId, requestCode);
        return startStep(context, CreateWarrantyWizard.class, WizardResultHandler.class, wizardData, null);

    }

    private CreateWarrantyWizard(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        // The wizard step shows no screen of its own; it passes its own data holder to
        // WarrantorStep, so later steps fill in the object this wizard created.
        return startChildStep(context, WarrantorStep.class, WarrantorStep.ResultHandler.class, getWizardData());
    }

    public static class ShowReviewAndConfirmNavigation implements CompoundNavigation {
        private final CreateWarrantyDataHolder _wizardData;

        private ShowReviewAndConfirmNavigation(ParcelReader reader) {
            _wizardData = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter destParcel) {
            destParcel.writeMibetroParcelable(_wizardData);
        }

        public ShowReviewAndConfirmNavigation(CreateWarrantyDataHolder wizardData) {
            _wizardData = wizardData;
        }

        @Override
        public boolean isTargetUiContext(MibetroUiContext context) {
            Class<?> c = context.getClass();
            // Classes are compared with ==, so only the exact class matches; a subclass of the
            // source activity is not treated as the target.
            if (_wizardData.getConfig().getSourceActivityOrModelClass() == c)
                return true;

            // A generic online list can show different models, so for that activity the match is
            // made on its model class instead. For example, a list whose getModelClass() equals
            // the configured class is the target.
            if (OnlineListWithModelActivity.class == c) {
                Class<?> modelClass = ((OnlineListWithModelActivity)context).getModelClass();
                return _wizardData.getConfig().getSourceActivityOrModelClass() == modelClass;
            }

            return false;
        }

        @Override
        public NavigationKind doForwardNavigation(MibetroUiContext context) {
            CreateWarrantyReviewActivity.show(context, _wizardData);
            return NavigationKind.ForwardNavigationDone;
        }
    }
    public interface Config extends MibetroParcelable {
        Class<?> getSourceActivityOrModelClass();
    }

    public static class WizardResultHandler extends AbstractStepResultHandler<CreateWarrantyDataHolder, CreateWarrantyDataHolder> {
        public WizardResultHandler() {
        }

        private WizardResultHandler(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, final CreateWarrantyDataHolder result, final boolean isFinishWizard) throws Exception {
            return new DelegatedUIAction<MibetroUiContext>() {
                @Override
                public void showUI(MibetroUiContext context) {
                    context.applyCompoundNavigation(new ShowReviewAndConfirmNavigation(result));
                }
            };
        }
    }

}
