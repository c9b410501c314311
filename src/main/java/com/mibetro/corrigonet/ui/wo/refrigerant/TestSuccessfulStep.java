/*
 * Asks whether the test succeeded, showing a localized title and label and starting from the
 * answer already stored in the wizard data. Its handler writes the chosen YesNo back into the
 * shared holder and hands the holder to the parent handler.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.R;

public class TestSuccessfulStep extends BaseYesNoStep<RefrigerantTransactionDataHolder> {

    public TestSuccessfulStep() {
    }

    private TestSuccessfulStep(ParcelReader reader) {
        super(reader);
    }

    @Override
    public EditYesNoActivity.YesNoConfig.Builder getYesNoConfigBuilder(RefrigerantTransactionDataHolder wizardData) {
        return new EditYesNoActivity.YesNoConfig.Builder()
                .setTitle(LS.fromResId(R.string.RefrigerantTestStep_title))
                .setLabel(LS.fromResId(R.string.RefrigerantTestStep_label))
                .setStartValue(wizardData.getTestSuccessful());
    }

    public static class EditResultHandler extends BaseYesNoStepResultHandler<RefrigerantTransactionDataHolder> {
        public EditResultHandler() {
        }

        public EditResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResultImpl(
                DataSourceLoadingContext context, YesNo result, boolean isLastResult)
                throws Exception {
            // Updates the holder this handler shares and returns whatever action the parent
            // handler produces, so this step adds no navigation of its own.
            RefrigerantTransactionDataHolder wizardData = getWizardData();
            wizardData.setTestSuccessful(result);
            return getParentHandler().handleResult(context, wizardData, isLastResult);
        }
    }

}
