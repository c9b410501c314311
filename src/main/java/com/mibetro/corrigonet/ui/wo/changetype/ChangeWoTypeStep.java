/*
 * Defines the type-choosing step of the wizard and the handler that receives its chosen type. When
 * a work order that is not a request becomes a request, and it has a customer but no contact
 * address, the handler looks up the customer's default contact and stores it in the shared holder.
 * It then updates the type and passes the holder to the parent handler.
 */
package com.mibetro.corrigonet.ui.wo.changetype;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.contact.BaseContactContainerStep;
import com.mibetro.corrigonet.newwo.contact.NewWoContactDataHolder;
import com.mibetro.corrigonet.newwo.contact.PrimaryContactPersonInfo;
import com.mibetro.corrigonet.newwo.steps.BaseTypeStep;
import com.mibetro.corrigonet.wo.WOType;
import com.mibetro.corrigonet.wo.WorkOrder;

public class ChangeWoTypeStep extends BaseTypeStep<ChangeWoTypeDataHolder> {

    //don't remove!
    public ChangeWoTypeStep() {
    }

    private ChangeWoTypeStep(ParcelReader pr) {
        super(pr);
    }

    /**
     * Stateless contact-container config used here only to build the contact holder below. It
     * writes and reads nothing, and its auto-complete accessors throw if anything calls them.
     */
    public static class ChangeWoTypeConfig implements BaseContactContainerStep.Config {

        public ChangeWoTypeConfig() {
        }

        private ChangeWoTypeConfig(ParcelReader pr) {
        }

        @Override
        public boolean isAutoCompleteContacts() {
            throw new IllegalStateException("This should never be called");
        }

        @Override
        public BaseContactContainerStep.Config setAutoCompleteContacts(boolean autoCompleteContacts) {
            throw new IllegalStateException("This should never be called");
        }

        @Override
        public void writeToParcel(ParcelWriter pw) {
        }
    }

    public static class ResultHandler extends AbstractStepResultHandler<ChangeWoTypeDataHolder, BaseTypeStep.Type> {

        public ResultHandler() { // Don't remove!
        }

        public ResultHandler(ParcelReader pr) {
            super(pr);
        }

        /**
         * Builds a contact holder from the customer's default contact, taking its known addresses
         * and preferred address, or returns null when the customer has no default contact.
         */
        private static NewWoContactDataHolder getContactDataHolder(DataSourceLoadingContext context, int customerId) throws Exception {
            PrimaryContactPersonInfo defaultContact = BaseContactContainerStep.getDefaultContact(context, customerId);
            if (defaultContact != null) {
                NewWoContactDataHolder cdh = new NewWoContactDataHolder(new ChangeWoTypeConfig(), customerId);
                cdh.setKnownContactPerson(defaultContact);
                cdh.setKnownAddresses(defaultContact.getKnownAddresses());
                cdh.setExistingAddress(defaultContact.getPreferredAddress());
                return cdh;
            }
            return null;
        }

        @Override
        public final DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext loadingContext, BaseTypeStep.Type result, boolean shouldResetWizard) throws Exception {
            ChangeWoTypeDataHolder wr = getWizardData();
            // Compares the type held before this result with the new one; only a switch from a
            // non-request type into Request triggers the contact lookup.
            if (wr.getType().getType() != WOType.Request && result.getType() == WOType.Request) {
                WorkOrder wo = loadingContext.getWorkOrderManager().getAnyWoByStorageId(wr.getWoStorageId());
                // Only a customer id above zero with an empty contact address is filled in; for
                // example, customer 42 with no address gets its default contact, and setContact
                // stores null when none exists.
                if (wo.getCustomerId() > 0 && StringTools.isEmpty(wo.getContactAddress())) {
                    wr.setContact(getContactDataHolder(loadingContext, wo.getCustomerId()));
                }
            }
            // The type is replaced after the lookup, because the check above needs the previous
            // type still in the holder.
            wr.setType(result);

            return getParentHandler().handleResult(loadingContext, wr, shouldResetWizard);
        }
    }
}
