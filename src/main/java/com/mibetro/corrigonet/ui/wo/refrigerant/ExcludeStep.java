/*
 * Adds the wizard step that asks whether the transaction should be excluded, as a yes/no question.
 * The step builds an EditYesNoActivity config with a resource title and label, starting from the
 * wizard data's current exclude value. EditResultHandler writes the answer back into the wizard
 * data and passes that data to its parent handler instead of starting another step itself.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;

public class ExcludeStep
        extends BaseYesNoStep<RefrigerantTransactionDataHolder> {
    public ExcludeStep() {
    }

    @SuppressWarnings("UnusedDeclaration")
    private ExcludeStep(final ParcelReader r) {
        super(r);
    }

    @Override
    public EditYesNoActivity.YesNoConfig.Builder getYesNoConfigBuilder(RefrigerantTransactionDataHolder data) {
        // No positive button kind or handler is set here, so the switch starts at whatever
        // getExclude returns.
        return new EditYesNoActivity.YesNoConfig.Builder()
                .setTitle(LS.fromResId(2131822166))
                .setLabel(LS.fromResId(2131822117))
                .setStartValue(data.getExclude());
    }
    public static class EditResultHandler
            extends BaseYesNoStepResultHandler<RefrigerantTransactionDataHolder> {
        public EditResultHandler() {
        }

        public EditResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResultImpl(DataSourceLoadingContext taskContext, YesNo yesNo, boolean uiContextActive) throws Exception {
            RefrigerantTransactionDataHolder wizardData = getWizardData();
            // The answer is stored before the parent handler is called, so the parent already sees
            // the updated exclude value.
            wizardData.setExclude(yesNo);
            return getParentHandler().handleResult(taskContext, wizardData, uiContextActive);
        }
    }
}
