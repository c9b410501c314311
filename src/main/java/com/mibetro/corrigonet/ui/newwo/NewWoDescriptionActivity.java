/*
 * Lets the user edit a work-order item's description as long text inside the item wizard, then
 * hands the entered text to the wizard's description step. show builds the editor config and puts
 * it, with the item data, into the intent. init restores the item data, createCustomHeaderUi
 * builds a header row for the task, and onFillUI fills that row. The result handler travels inside
 * the config as a parcel. When the user confirms, it passes the text to the DescriptionStep it
 * carries.
 */
package com.mibetro.corrigonet.ui.newwo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.edit.BaseEditLongTextActivity;
import com.mibetro.common.ui.activities.edit.PositiveButtonKind;
import com.mibetro.common.ui.activities.edit.SimpleResultHandler;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.layout.VerticalLabelValueLayout;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.WoItemDataHolder;
import com.mibetro.corrigonet.newwo.steps.DescriptionStep;
import com.mibetro.enterprise.R;

public class NewWoDescriptionActivity extends BaseEditLongTextActivity {

    private static final String INTENT_WIZARD_DATA = "wizardData";
    private VerticalLabelValueLayout _task;
    private WoItemDataHolder _wizardData;

    public static void show(MibetroUiContext context, WoItemDataHolder woItemDataHolder, DescriptionStep wizardStep) {

        // The button reads Save when isWoItemWizard() is true and Continue otherwise; the rest of
        // the config does not depend on it.
        final PositiveButtonKind positiveButtonKind =
                woItemDataHolder.isWoItemWizard() ?
                PositiveButtonKind.Save : PositiveButtonKind.Continue;
        // The title pairs the description label with the asset's name, and the editor starts from
        // the item's current comments, so reopening it shows the last saved text.
        final TextConfig editTextConfig = new TextConfig.Builder()
                .setTitle(LS.fromResId(R.string.description), woItemDataHolder.getAsset().getDisplayableName())
                .setPositiveButtonKind(positiveButtonKind)
                .setHandler(new DescriptionResultHandler(wizardStep))
                .setStartValue(woItemDataHolder.getComments())
                .setMaxLength(3096)
                .setHint(LS.fromResId(R.string.description))
                .setHelperText(LS.fromResId(R.string.create_wo_description_hint))
                .build();

        final Intent intent = context.createIntent(NewWoDescriptionActivity.class);
        // The config and the item data go under two different keys, so init can read the item data
        // on its own.
        IntentHelper.putExtra(intent, "editTextConfig", editTextConfig);
        IntentHelper.putExtra(intent, INTENT_WIZARD_DATA, woItemDataHolder);
        context.startActivity(intent);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // Stores the item data only for the task header; the text being edited comes from the
        // config's start value.
        _wizardData = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_DATA);
    }

    @Override
    public View createCustomHeaderUi(ViewGroup parent) {
        final LayoutInflaterWrapper inflater = LayoutInflaterWrapper.getInstance(parent.getContext());
        // Inflates with attachToRoot false, so the base activity receives the unattached header
        // and places it.
        final View headerView = inflater.inflate(R.layout.component_new_wo_description_header, parent, false);
        _task = (VerticalLabelValueLayout) headerView.findViewById(R.id.new_wo_description_header_task);
        _task.setLabel(R.string.task);
        return headerView;
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        // Needs _task from createCustomHeaderUi and _wizardData from init to be set first; if
        // either is missing, this throws a NullPointerException.
        _task.setValue(_wizardData.getTask().getDisplayableName());
    }

    @Override
    public int getCustomApplicationThemeId() {
        return 0;
    }

    /**
     * Carries the DescriptionStep instead of a reference to the launching screen, because it is
     * parcelled into the intent together with the editor config.
     */
    public static class DescriptionResultHandler extends SimpleResultHandler<String> {

        private final DescriptionStep _wizardStep;

        private DescriptionResultHandler(DescriptionStep wizardStep) {
            _wizardStep = wizardStep;
        }

        /**
         * Rebuilds the handler from a parcel by reading the single value that writeToParcel
         * writes.
         */
        private DescriptionResultHandler(ParcelReader parcelReader) {
            _wizardStep = parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            writer.writeMibetroParcelable(_wizardStep);
        }

        @Override
        public void handleResult(BaseActivity baseActivity, final String description) {
            // The text reaches the step only inside the task's background job, wrapped in a
            // DescriptionStep.Description. The job returns the step's UI action for the task to
            // run.
            baseActivity.executeTask(new DelegatedUIActionAsyncTask() {

                @Override
                public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                    return _wizardStep.handleResult(context, new DescriptionStep.Description(description), false);
                }
            });
        }
    }
}
