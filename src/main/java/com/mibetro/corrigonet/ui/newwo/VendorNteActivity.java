/*
 * Edits a vendor NTE amount as one wizard step. show packs the starting BigDecimal and the step
 * into the intent and passes the wizard's currency context on to the base activity; init restores
 * the step, and DataHolder.createDataHolder reads the amount back to build the NteDataHolder being
 * edited. On save, the edited holder is passed to the step's handleResult in a background task.
 * The nested DataSource and DataHolder hold no fields of their own.
 */
package com.mibetro.corrigonet.ui.newwo;

import android.content.Intent;

import com.mibetro.common.localization.LS;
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
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.ui.wo.BaseNteActivity;
import com.mibetro.enterprise.R;

import java.math.BigDecimal;

public class VendorNteActivity extends BaseNteActivity<VendorNteActivity.DataHolder, VendorNteActivity.DataSource> {
    protected static final String INTENT_WIZARD_STEP = "wizardStep";
    protected static final String INTENT_NTE = "nte";
    private AbstractStep<WoDataHolder, NteDataHolder> _wizardStep;

    public static void show(MibetroUiContext uiContext, BigDecimal nte, AbstractStep<WoDataHolder, NteDataHolder> wizardStep) {
        final Intent intent = uiContext.createIntent(VendorNteActivity.class);
        // The BigDecimal goes in as a Serializable extra rather than through IntentHelper, which
        // is why createDataHolder reads it back with getSerializableExtra and a cast.
        intent.putExtra(INTENT_NTE, nte);
        IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, wizardStep);
        // The wizard's currency context is handed, together with the same intent, to the static
        // updateIntent of the base activity.
        updateIntent(intent, wizardStep.getWizardData().getCurrencyContext());
        uiContext.startActivity(intent);
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.vendor_nte);
    }

    @Override
    public LS getNteFieldLabel() {
        return LS.fromResId(R.string.note_wo_vendor_nte);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // _wizardStep stays null until init runs, and save relies on it.
        _wizardStep = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_STEP);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    @Override
    public void save(final NteDataHolder dataHolder) {
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext loadingContext) throws Exception {
                // The step decides what comes next: the action that handleResult returns for the
                // edited holder is what the background task yields back to the UI.
                return _wizardStep.handleResult(loadingContext, dataHolder, false);
            }
        });
    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<NteDataHolder> {
        public DataHolder() {
        }

        public DataHolder(DataHolder original) {
            super(original);
        }

        @Override
        public NteDataHolder createDataHolder(MibetroContext mibetroContext, Intent intent) {
            // A missing "nte" extra gives a null amount; mibetroContext is not used.
            BigDecimal nte = (BigDecimal) intent.getSerializableExtra(INTENT_NTE);
            return new NteDataHolder(nte);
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
