/*
 * Customer-location step of the change-customer wizard, plus the handler that decides what follows
 * a pick. The handler stores the chosen location in the wizard data. It then either opens the
 * contact step or returns the data to its parent handler, which ends the selection part of the
 * wizard.
 */
package com.mibetro.corrigonet.ui.wo.changecustomer;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.steps.BaseCustomerLocationStep;
import com.mibetro.corrigonet.wo.WorkOrder;

public class ChangeWoCustomerStep extends BaseCustomerLocationStep<ChangeWoCustomerDataHolder> {

    public ChangeWoCustomerStep() {
        super();
    }

    private ChangeWoCustomerStep(ParcelReader reader) {
        super(reader);
    }

    @Override
    public boolean isAutoSelectSingleItem() {
        // always selecting from list
        return false;
    }

    public static class ResultHandler extends AbstractStepResultHandler<ChangeWoCustomerDataHolder, BaseCustomerLocationStep.CustomerLocation> {

        public ResultHandler() {
            super();
        }

        public ResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public final DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext dataSourceLoadingContext,
                                                                      BaseCustomerLocationStep.CustomerLocation customerLocation, final boolean addToHistory) throws Exception {
            ChangeWoCustomerDataHolder wizardData = getWizardData();
            // The order is loaded before the location is stored. Its contact address is read only
            // if every earlier test passes, since && stops at the first false.
            final WorkOrder anyWoByStorageId = dataSourceLoadingContext.getWorkOrderManager().getAnyWoByStorageId(getWizardData().getWoStorageId());
            wizardData.setCustomerLocation(customerLocation);
            // The contact step runs only when all four conditions hold: the location's server id
            // is above zero, the order is not Basic, the workflow requires a contact, and the
            // order has no contact address yet. A location with id 0 always skips it.
            if (customerLocation.getServerId() > 0 && !wizardData.isBasicWo() && dataSourceLoadingContext.getWorkflowSettings().isContactAtRequired() &&
                    StringTools.isEmpty(anyWoByStorageId.getContactAddress())) {
                return startNextStep(dataSourceLoadingContext, ChangeWoCustomerContactContainerStep.class, ChangeWoCustomerContactContainerStep.ResultHandler.class, wizardData);
            } else {
                return getParentHandler().handleResult(dataSourceLoadingContext, wizardData, addToHistory);
            }
        }
    }
}
