/*
 * Wizard step for editing a work order's appointment. start returns a deferred UI action that
 * opens AppointmentActivity with the wizard data and this step. The nested ResultHandler takes the
 * ApptDataHolder that screen produces and stores it on the wizard data. It then hands that wizard
 * data and the unchanged cancelled flag to the parent handler, and the parent's returned action
 * becomes its own result.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.ui.newwo.AppointmentActivity;
import com.mibetro.corrigonet.ui.wo.BaseAppointmentActivity;

public class ApptStep extends AbstractStep<WoDataHolder, BaseAppointmentActivity.ApptDataHolder> {
    @SuppressWarnings({"UnusedDeclaration"})
    public ApptStep() {
    }

    private ApptStep(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        // Nothing is shown when start runs; the screen opens only when the caller invokes showUI
        // on the returned action with a UI context.
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext uiContext) {
                AppointmentActivity.show(uiContext, getWizardData(), ApptStep.this);
            }
        };
    }

    public static class ResultHandler extends AbstractStepResultHandler<WoDataHolder, BaseAppointmentActivity.ApptDataHolder> {
        @SuppressWarnings({"UnusedDeclaration"})
        public ResultHandler() {
        }

        private ResultHandler(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, BaseAppointmentActivity.ApptDataHolder stepResult, boolean cancelled) throws Exception {
            WoDataHolder wizardData = getWizardData();
            // The appointment is stored whether or not cancelled is set; this handler does not
            // check the flag and only passes it to the parent.
            wizardData.setAppt(stepResult);
            // Control returns up the wizard through the parent handler, so the UI action that
            // follows this step is the one the parent chooses.
            return getParentHandler().handleResult(context, wizardData, cancelled);
        }
    }
}
