/*
 * Edit screen for the number of a cylinder used by a refrigerant transaction wizard step. show
 * puts the cylinder and the calling CylinderStep into the intent. DataHolder rebuilds the cylinder
 * into a UIDataHolder, and init keeps the step in a field. onFillUI copies the cylinder number
 * into the single edit field, fillDataHolderImpl copies it back, and validation warns when it is
 * empty. save runs a background task that stamps the circuit's refrigerant type onto the cylinder
 * and hands it to the step, whose returned action drives the UI next.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import android.content.Intent;
import android.widget.Button;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.R;

public class ExternalCylinderActivity extends ActivityWithDataHolder<ExternalCylinderActivity.UIDataHolder, ExternalCylinderActivity.DataHolder, ExternalCylinderActivity.DataSource> {

    /**
     * Intent extra keys. show writes both, DataHolder.createDataHolder reads the cylinder and init
     * reads the step, so the strings must match on every side.
     */
    private static final String INTENT_CYLINDER = "cylinder";
    private static final String INTENT_WIZARD_STEP = "wizardStep";

    private DefaultEditFieldLayout _numberField;
    /**
     * Step that opened this screen. save reads the wizard data from it and returns the result
     * through it, so it must be set before save runs.
     */
    private CylinderStep _wizardStep;

    /**
     * Starts the screen and returns nothing to the caller; the outcome travels back only through
     * wizardStep.handleResult in save.
     */
    public static void show(MibetroUiContext context, CylinderStep.Cylinder cylinder, CylinderStep wizardStep) {
        Intent result = context.createIntent(ExternalCylinderActivity.class);
        IntentHelper.putExtra(result, INTENT_CYLINDER, cylinder);
        IntentHelper.putExtra(result, INTENT_WIZARD_STEP, wizardStep);
        context.startActivity(result);
    }

    @Override
    public void init(Intent startParams) {
        super.init(startParams);
        // The step lives only in this field, read from the start intent; it is not part of the
        // UIDataHolder parcel.
        _wizardStep = IntentHelper.getParcelableExtra(startParams, INTENT_WIZARD_STEP);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(2131822161);
    }

    @Override
    public void createUI() {
        setContentView(R.layout.external_cylinder);

        _numberField = (DefaultEditFieldLayout)findViewById(R.id.external_cylinder_number);

        Button saveBtn = (Button)findViewById(R.id.external_cylinder_save_btn);
        // Wired to the base class submit listener instead of calling save directly, so the base
        // class decides when save runs.
        saveBtn.setOnClickListener(getSubmitClickListener());
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        // The field is filled from the UI holder's cylinder, and fillDataHolderImpl writes edits
        // back to that same cylinder.
        _numberField.setValue(uiDataHolder.getCylinder().getNumber());
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder dataHolder) {
        // Stores the typed number on the cylinder held by the UI holder; save later passes this
        // same object to the wizard step.
        dataHolder.getCylinder().setNumber(_numberField.getValue());
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder dataHolder, ValidationMessageBuilder messageBuilder) {
        super.fillValidationMessageBuilder(dataHolder, messageBuilder);
        // Checks the live field rather than the holder, so an empty entry is flagged whether or
        // not fillDataHolderImpl has run yet.
        if (StringTools.isEmpty(_numberField.getValue())) {
            messageBuilder.addEmptyWarning(2131822114);
        }
    }

    @Override
    public void save(final UIDataHolder dataHolder) {
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                // The wizard data is cast to RefrigerantTransactionDataHolder, so the step must
                // carry that type, and its circuit must be non-null or these calls throw.
                CylinderStep.Cylinder cylinder = dataHolder.getCylinder();
                cylinder.setRefrigerantTypeId(((RefrigerantTransactionDataHolder) _wizardStep.getWizardData()).getCircuit().getRefrigerantTypeId());
                cylinder.setRefrigerantTypeName(((RefrigerantTransactionDataHolder) _wizardStep.getWizardData()).getCircuit().getRefrigerantTypeName());
                // The clearBackStack flag is passed as false; the action the step returns is what
                // the task delivers to the UI.
                return _wizardStep.handleResult(context, cylinder, false);
            }
        });
    }

    @Override
    public DataSource createDataSource(Intent startParams) {
        return new DataSource();
    }

    /**
     * Screen state that survives parceling; it holds only the cylinder being edited.
     */
    public static class UIDataHolder extends BaseDataHolder {

        private CylinderStep.Cylinder _cylinder;

        public UIDataHolder(CylinderStep.Cylinder cylinder) {
            super();
            _cylinder = cylinder;
        }

        private UIDataHolder(ParcelReader parcelReader) {
            super(parcelReader);
            // Must read in the same order writeToParcel writes: base state first, then the
            // cylinder.
            _cylinder = (CylinderStep.Cylinder) parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_cylinder);
        }

        public CylinderStep.Cylinder getCylinder() {
            return _cylinder;
        }

        public void setCylinder(CylinderStep.Cylinder cylinder) {
            _cylinder = cylinder;
        }
    }

    /**
     * Carries no data of its own; it only builds the UIDataHolder from the start intent.
     */
    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {

        public DataHolder() {
            super();
        }

        public DataHolder(DataHolder source) {
            super(source);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext context, Intent startParams) {
            CylinderStep.Cylinder cylinder = IntentHelper.getParcelableExtra(startParams, INTENT_CYLINDER);
            return new UIDataHolder(cylinder);
        }
    }

    /**
     * The screen loads nothing, so this data source only supplies a fresh DataHolder.
     */
    public static class DataSource extends EmptyDataSource<DataHolder> {

        public DataSource(ParcelReader parcelReader) {
            super(parcelReader);
        }

        public DataSource() {
            super();
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

    }
}
