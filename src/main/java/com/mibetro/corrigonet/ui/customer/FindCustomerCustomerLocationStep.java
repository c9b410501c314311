/*
 * Customer-location step that FindCustomerWizard launches, reusing BaseCustomerLocationStep with
 * FindCustomerDataHolder as the wizard data. Its result handler stores the chosen location in that
 * holder and passes the whole holder to the parent handler, which ends the wizard.
 */
package com.mibetro.corrigonet.ui.customer;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.steps.BaseCustomerLocationStep;

public class FindCustomerCustomerLocationStep extends BaseCustomerLocationStep<FindCustomerDataHolder> {
    public FindCustomerCustomerLocationStep() {
    }

    private FindCustomerCustomerLocationStep(final ParcelReader in) {
        super(in);
    }

    public static class FindCustomerResultHandler extends AbstractStepResultHandler<FindCustomerDataHolder, BaseCustomerLocationStep.CustomerLocation> {
        public FindCustomerResultHandler() {
        }

        private FindCustomerResultHandler(final ParcelReader in) {
            super(in);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext loadingContext, CustomerLocation result, boolean fromPullToRefresh) throws Exception {
            FindCustomerDataHolder wizardData = getWizardData();
            wizardData.setCustomerLocation(result);

            return getParentHandler().handleResult(loadingContext, wizardData, fromPullToRefresh);
        }
    }
}
