/*
 * Runs a wizard with a single step. startWizard starts it with an empty FindCustomerDataHolder and
 * WizardResultHandler. start at once launches FindCustomerCustomerLocationStep with the wizard's
 * data, and that step's handler fills in the location and reports back. WizardResultHandler then
 * turns the holder into a UI action that opens the customer's details through
 * showOutsideWoContext.
 */
package com.mibetro.corrigonet.ui.customer;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;

/**
 * Wizard to find a customer and show its details
 */
public class FindCustomerWizard extends AbstractStep<FindCustomerDataHolder, FindCustomerDataHolder> {
    public FindCustomerWizard() {
    }

    private FindCustomerWizard(final ParcelReader in) {
        super(in);
    }

    public static DelegatedUIAction<MibetroUiContext> startWizard(final DataSourceLoadingContext loadingContext) throws Exception {
        // The last argument of startStep is passed as null.
        return startStep(loadingContext, FindCustomerWizard.class, WizardResultHandler.class, new FindCustomerDataHolder(), null);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(final DataSourceLoadingContext loadingContext) throws Exception {
        return startChildStep(loadingContext, FindCustomerCustomerLocationStep.class, FindCustomerCustomerLocationStep.FindCustomerResultHandler.class, getWizardData());
    }

    public static class WizardResultHandler extends AbstractStepResultHandler<FindCustomerDataHolder, FindCustomerDataHolder> {
        public WizardResultHandler() {
        }

        private WizardResultHandler(final ParcelReader in) {
            super(in);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(final DataSourceLoadingContext loadingContext,
                                                                final FindCustomerDataHolder result,
                                                                final boolean fromPullToRefresh) throws Exception {
            // Returns a lambda that runs later with a UI context. It passes the server id of the
            // chosen location and false to showOutsideWoContext, so it relies on the step having
            // set the location.
            return context -> CustomerDetailsActivity.showOutsideWoContext(context, result.getCustomerLocation().getServerId(), false);
        }
    }
}
