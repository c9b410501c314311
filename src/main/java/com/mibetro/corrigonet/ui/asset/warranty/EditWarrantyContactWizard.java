/*
 * Single-screen wizard that edits a warranty contact and hands it back to the calling activity.
 * startWizard wraps the contact with a config holding the request code and mode, and start returns
 * a deferred action that opens EditWarrantyContactActivity. When the editor completes,
 * WizardResultHandler puts the edited contact into an Intent under the result key and finishes the
 * current screen with OK. The caller then reads it with getResult, which uses the same key.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import android.content.Intent;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.newwo.contact.BaseEditContactActivity;

public class EditWarrantyContactWizard extends AbstractStep<EditWarrantyContactDataHolder, EditWarrantyContactDataHolder> {

    public interface Config extends MibetroParcelable {
        int getRequestCode();

        BaseEditContactActivity.Mode getMode();
    }

    public static DelegatedUIAction<MibetroUiContext> startWizard(DataSourceLoadingContext context, WarrantyContactDataHolder contact, BaseEditContactActivity.Mode mode, int requestCode) throws Exception {
        EditWarrantyContactDataHolder wizardData = new EditWarrantyContactDataHolder(new EditWarrantyContactConfig(requestCode, mode), contact);
        return startStep(context, EditWarrantyContactWizard.class, WizardResultHandler.class, wizardData, null);
    }

    public EditWarrantyContactWizard() {
    }

    private EditWarrantyContactWizard(ParcelReader parcelReader) {
        super(parcelReader);
    }

    /**
     * Returns the WarrantyContactDataHolder stored by WizardResultHandler, not the wizard data
     * holder.
     */
    public static WarrantyContactDataHolder getResult(Intent intent) {
        return IntentHelper.getParcelableExtra(intent, INTENT_KEY_RESULT);
    }

    private static final String INTENT_KEY_RESULT = "result";

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        // The activity is launched only when showUI runs on a live UI context. The current
        // activity's class is passed as the model class, and the configured request code is the
        // one the caller later sees with its result.
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext context) {
                EditWarrantyContactActivity.show(context, getHandler(), EditWarrantyContactWizard.this, getWizardData(), getWizardData().getConfig().getMode(), context.getMibetroActivity().getClass(), getWizardData().getConfig().getRequestCode());
            }
        };
    }

    public static class WizardResultHandler extends AbstractStepResultHandler<EditWarrantyContactDataHolder, EditWarrantyContactDataHolder> {
        public WizardResultHandler() {
        }

        private WizardResultHandler(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, final EditWarrantyContactDataHolder result, final boolean isFinishWizard) throws Exception {
            return new DelegatedUIAction<MibetroUiContext>() {
                @Override
                public void showUI(MibetroUiContext context) {
                    Intent data = new Intent();
                    // Only the contact is returned, not the config, so the caller receives just
                    // the holder with the edited name and address.
                    IntentHelper.putExtra(data, INTENT_KEY_RESULT, result.getContact());
                    // Finishing with OK closes whichever activity is current when showUI runs and
                    // delivers the intent to whoever started it for a result.
                    context.finishWithOk(data);
                }
            };
        }
    }
}
