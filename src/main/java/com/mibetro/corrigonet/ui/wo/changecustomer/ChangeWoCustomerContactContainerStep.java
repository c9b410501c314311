/*
 * Adapts the shared contact step to the change-customer wizard. Its result handler stores the
 * contact the user picked or entered in the wizard data, then hands that whole data holder to its
 * parent handler.
 */
package com.mibetro.corrigonet.ui.wo.changecustomer;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.contact.BaseContactContainerStep;
import com.mibetro.corrigonet.newwo.contact.NewWoContactDataHolder;

public class ChangeWoCustomerContactContainerStep extends BaseContactContainerStep<ChangeWoCustomerDataHolder> {
    public ChangeWoCustomerContactContainerStep() {
    }

    /**
     * This class adds no fields of its own, so the base constructor does all the reading from the
     * parcel.
     */
    private ChangeWoCustomerContactContainerStep(ParcelReader reader) {
        super(reader);
    }


    public static class ResultHandler extends AbstractStepResultHandler<ChangeWoCustomerDataHolder, NewWoContactDataHolder> {

        public ResultHandler() {
        }

        private ResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext dataSourceLoadingContext, NewWoContactDataHolder result, boolean addToHistory)
                throws Exception {
            // The contact goes onto the same data holder the customer step already filled, so the
            // parent gets the location and the contact together in one object.
            ChangeWoCustomerDataHolder wizardData = getWizardData();
            wizardData.setContact(result);
            return getParentHandler().handleResult(dataSourceLoadingContext, wizardData, addToHistory);
        }
    }
}
