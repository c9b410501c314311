/*
 * Wizard step that lets the user replace the transaction's destination stock location by picking
 * from the stock location list, requested with the read-only flag set to false. Its result handler
 * writes the pick into the shared wizard data and hands the whole data back to the parent handler.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.materials.transaction.StockLocationStepListActivity;

public class ChangeDestinationStep extends BaseStockLocationStep {

    public ChangeDestinationStep() {
    }

    private ChangeDestinationStep(ParcelReader reader) {
        super(reader);
    }

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<StockLocation>> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131821558);
    }

    @Override
    public DataSource createDataSource(TransactionDataHolder wizardData) {
        // Passes false as includeReadOnly, which StockLocationsListMessage sends as the r
        // attribute.
        return new BaseStockLocationStep.DataSource(wizardData, false);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext contextObj) {
                StockLocationStepListActivity.show(contextObj, ChangeDestinationStep.this);
            }
        };
    }

    public static class ResultHandler extends AbstractStepResultHandler<TransactionDataHolder, StockLocation> {
        public ResultHandler() {
        }

        private ResultHandler(ParcelReader reader) {
            super(reader);
        }

        /**
         * The destination is set before the parent is called, so the parent sees the new location
         * in the wizard data it receives.
         */
        @Override
        public final DelegatedUIAction<MibetroUiContext> handleResult(final DataSourceLoadingContext loadingContext,
                                                                      final StockLocation selData, final boolean selectPressed) throws Exception {
            final TransactionDataHolder wizardData = getWizardData();
            wizardData.setDstStockLocation(selData);
            return getParentHandler().handleResult(loadingContext, wizardData, selectPressed);
        }
    }
}
