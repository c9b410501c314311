/*
 * Edits warranty data as one wizard step. show parcels both the wizard's WoDataHolder and the step
 * into the intent. DataHolder.createDataHolder builds a WarrantyDataHolder from the first, init
 * restores the second, and the currency context is taken from the restored step. saveImplImpl
 * sends the edited holder to the step's handleResult in a background task. The nested DataSource
 * and DataHolder carry no fields of their own.
 */
package com.mibetro.corrigonet.ui.newwo;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.ui.wo.BaseWarrantyActivity;
import com.mibetro.enterprise.R;

public class WarrantyActivity extends BaseWarrantyActivity<WarrantyActivity.DataHolder, WarrantyActivity.DataSource> {

    private static final String INTENT_WIZARD_STEP = "wizardStep";
    private static final String INTENT_WIZARD_DATA = "wizardData";
    private AbstractStep<WoDataHolder, WarrantyDataHolder> _wizardStep;

    public static void show(MibetroUiContext uiContext, WoDataHolder woDataHolder, AbstractStep<WoDataHolder, WarrantyDataHolder> wizardStep) {
        final Intent intent = uiContext.createIntent(WarrantyActivity.class);
        // The wizard data travels twice, here and inside the step: createDataHolder reads this
        // copy, while getCurrencyContext uses the step's own.
        IntentHelper.putExtra(intent, INTENT_WIZARD_DATA, woDataHolder);
        IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, wizardStep);
        uiContext.startActivity(intent);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // Until this runs _wizardStep is null, so getCurrencyContext and saveImplImpl depend on
        // init having run first.
        _wizardStep = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_STEP);
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.warranty);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    @Override
    public CurrencyContext getCurrencyContext() {
        return _wizardStep.getWizardData().getCurrencyContext();
    }

    @Override
    public void saveImplImpl(final WarrantyDataHolder warrantyDataHolder) {
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext loadingContext) throws Exception {
                return _wizardStep.handleResult(loadingContext, warrantyDataHolder, false);
            }
        });
    }


    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<WarrantyDataHolder> {

        public DataHolder() {
        }

        public DataHolder(DataHolder original) {
            super(original);
        }

        @Override
        public WarrantyDataHolder createDataHolder(MibetroContext mibetroContext, Intent intent) {
            WoDataHolder woDataHolder = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_DATA);
            // Seeds the editable holder from the wizard data passed to show, taking whether
            // warranty is possible and the current vendor NTE; mibetroContext is not used.
            return new WarrantyDataHolder(woDataHolder.getWarrantyPossible(), woDataHolder.getVendorNte());
        }
    }

    /**
     * Holds no data; the parcel constructor allows it to be restored, and createEmptyDataHolder
     * gives a fresh DataHolder with no state.
     */
    public static class DataSource extends EmptyDataSource<DataHolder> {
        public DataSource() {
        }

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }
}
