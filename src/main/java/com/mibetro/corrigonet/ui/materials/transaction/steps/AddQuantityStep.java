/*
 * Wizard step that opens the add-quantity screen for the product picked earlier. It reads that
 * product from the shared TransactionDataHolder, so setProductToAdd must run before start.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.ui.materials.transaction.TransactionQuantityActivity;

public class AddQuantityStep extends BaseQuantityStep {
    public AddQuantityStep() {
    }

    private AddQuantityStep(ParcelReader reader) {
        super(reader);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext contextObj) {
                // getProductToAdd is read only when the UI is shown, not when start is called.
                TransactionQuantityActivity.showAdd(contextObj, AddQuantityStep.this, getWizardData().getProductToAdd());
            }
        };
    }
}
