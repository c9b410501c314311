/*
 * Edits the amount of a proposal inside the proposal wizard. show packs the wizard data and the
 * current amount step into the intent. DataHolder.createDataHolder seeds a ProposalAmount from the
 * wizard's current amount, and onFillUI puts it into a right-aligned decimal field.
 * fillDataHolderImpl reads the field back, fillValidationMessageBuilder flags empty or
 * non-positive values, and save hands the result to the wizard step on a background task. The data
 * source loads nothing of its own; all starting data comes from the intent.
 */
package com.mibetro.corrigonet.ui.proposals;

import android.content.Intent;
import android.view.Gravity;
import android.widget.Button;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.inputfilters.DecimalInputFilter;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.proposals.ProposalDataHolder;
import com.mibetro.corrigonet.proposals.steps.ProposalAmountStep;
import com.mibetro.enterprise.R;

import java.math.BigDecimal;

public class ProposalAmountActivity extends ActivityWithDataHolder<ProposalAmountStep.ProposalAmount, ProposalAmountActivity.DataHolder, ProposalAmountActivity.DataSource> {

    /**
     * Intent keys shared by show, init and DataHolder.createDataHolder; a change in one place must
     * be matched in the others.
     */
    private static final String INTENT_WIZARD_DATA = "wizardData";
    private static final String INTENT_WIZARD_STEP = "wizardStep";

    private DefaultEditFieldLayout _amountField;
    /**
     * Set in init from the intent and used only by save to pass the edited amount back to the
     * wizard.
     */
    private AbstractStep<ProposalDataHolder, ProposalAmountStep.ProposalAmount> _wizardStep;

    public static void show(MibetroUiContext uiContext, ProposalDataHolder wizardData, AbstractStep<ProposalDataHolder, ProposalAmountStep.ProposalAmount> wizardStep) {
        final Intent intent = uiContext.createIntent(ProposalAmountActivity.class);
        IntentHelper.putExtra(intent, INTENT_WIZARD_DATA, wizardData);
        IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, wizardStep);
        uiContext.startActivity(intent);
    }

    @Override
    public void init(final Intent intent) {
        super.init(intent);
        // Unchecked cast: show stores the step under this key with exactly this generic type.
        _wizardStep = (AbstractStep<ProposalDataHolder, ProposalAmountStep.ProposalAmount>) IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_STEP);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.corrigoweb_proposal_amount);
    }

    @Override
    public void createUI() {
        setContentView(R.layout.proposal_amount);

        _amountField = (DefaultEditFieldLayout) findViewById(R.id.proposal_amount);
        // Right alignment, the decimal filter built from the app context, and select-all on focus
        // let a typed value replace the old amount instead of appending to it.
        _amountField.setValueGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        _amountField.setDecimalInputFilter(DecimalInputFilter.create7xNteFilter(getMibetroContext()));
        _amountField.setSelectAllOnFocus(true);

        final Button saveBtn = (Button) findViewById(R.id.proposal_amount_save_btn);
        saveBtn.setOnClickListener(getSubmitClickListener());
    }

    @Override
    public void onFillUI(final DataHolder dataSource, final ProposalAmountStep.ProposalAmount dataObject) {
        super.onFillUI(dataSource, dataObject);
        // The amount is formatted for editing through LS and resolved to a string before it goes
        // into the field.
        _amountField.setValue(getString(LS.formatMoneyForEditing(dataObject.getAmount())));
    }

    @Override
    public void fillDataHolderImpl(final ProposalAmountStep.ProposalAmount dataHolder) {
        // The parsed field value is stored here, and the validation below then checks this stored
        // amount.
        dataHolder.setAmount(_amountField.getBigDecimalValue());
    }

    @Override
    public void fillValidationMessageBuilder(final ProposalAmountStep.ProposalAmount dataHolder, final ValidationMessageBuilder validationMsgBuilder) {
        super.fillValidationMessageBuilder(dataHolder, validationMsgBuilder);
        // The length test runs first, so with empty text the amount is not compared at all. Zero
        // and negative amounts get the same empty-field warning as blank input; for example 0 or
        // -5 both fail, while 0.01 passes.
        if (_amountField.getValue().length() == 0 || dataHolder.getAmount().compareTo(BigDecimal.ZERO) <= 0) {
            validationMsgBuilder.addEmptyWarning(R.string.corrigoweb_amount);
        }
    }

    @Override
    public void save(final ProposalAmountStep.ProposalAmount dataHolder) {
        // handleResult runs in makeBackgroundJob, off the UI thread, and the DelegatedUIAction it
        // returns is what the task later applies on the UI side.
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext loadingContext) throws Exception {
                return _wizardStep.handleResult(loadingContext, dataHolder, false);
            }
        });
    }

    @Override
    public DataSource createDataSource(final Intent intent) {
        return new DataSource();
    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<ProposalAmountStep.ProposalAmount> {
        public DataHolder() {
        }

        public DataHolder(final DataHolder src) {
            super(src);
        }

        /**
         * Reads the wizard data from the intent filled by show, so the edit starts from the amount
         * already held by the wizard.
         */
        public ProposalAmountStep.ProposalAmount createDataHolder(final MibetroContext context, final Intent intent) {
            final ProposalDataHolder wizardData = (ProposalDataHolder) IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_DATA);
            return new ProposalAmountStep.ProposalAmount(wizardData.getAmount());
        }
    }

    /**
     * Provides only empty DataHolders; the ParcelReader constructor lets it be rebuilt from a
     * parcel, with no extra state of its own to read.
     */
    public static class DataSource extends EmptyDataSource<DataHolder> {

        public DataSource() {
        }

        public DataSource(final ParcelReader in) {
            super(in);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }
}
