/*
 * Edit variant of the notified question. It opens the yes/no editor preset with the current value,
 * and on result it stores the answer and hands control back to the parent handler instead of
 * advancing to another step.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;

public class NotifiedStep extends BaseYesNoStep<RefrigerantTransactionDataHolder> {

    public NotifiedStep() {
    }

    private NotifiedStep(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public EditYesNoActivity.YesNoConfig.Builder getYesNoConfigBuilder(RefrigerantTransactionDataHolder wizardData) {
        // The start value comes from getNotified, which a new RefrigerantTransactionDataHolder
        // sets to NO, so a fresh transaction opens on NO.
        return new EditYesNoActivity.YesNoConfig.Builder()
                .setTitle(LS.fromResId(2131822165))
                .setLabel(LS.fromResId(2131822129))
                .setStartValue(wizardData.getNotified());
    }

    public static class EditResultHandler extends BaseYesNoStepResultHandler<RefrigerantTransactionDataHolder> {

        public EditResultHandler() {
            super();
        }

        public EditResultHandler(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResultImpl(DataSourceLoadingContext context, YesNo value, boolean clearBackStack) throws Exception {
            RefrigerantTransactionDataHolder wizardData = getWizardData();
            wizardData.setNotified(value);
            // clearBackStack is passed through unchanged, so the parent handler decides how
            // navigation returns.
            return getParentHandler().handleResult(context, wizardData, clearBackStack);
        }
    }
}
