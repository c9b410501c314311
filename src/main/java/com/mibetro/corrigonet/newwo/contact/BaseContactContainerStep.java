/*
 * Wizard step that produces the work order's contact, either automatically or through a child
 * contact-person step. start creates a fresh contact from the wizard data. If the config enables
 * auto-completion and a customer id is set, it fetches the customer's primary contact online; when
 * one qualifies, it fills the contact and passes it straight to handleResult. Otherwise it starts
 * NewWoContactPersonStep with that contact and NewWoContactPersonStep.ResultHandler as the
 * handler.
 */
package com.mibetro.corrigonet.newwo.contact;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;

public class BaseContactContainerStep<WizardDataT extends BaseContactContainerStep.ContactStepDataHolder>
        extends AbstractStep<WizardDataT, NewWoContactDataHolder> {
    public BaseContactContainerStep() {
        super();
    }

    public BaseContactContainerStep(ParcelReader in) {
        super(in);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext ctx) throws Exception {
        ContactStepDataHolder wizardData = getWizardData();
        NewWoContactDataHolder contact = wizardData.createContact();
        // A customer id of 0 skips the online lookup and goes straight to the child step.
        if (wizardData.getConfig().isAutoCompleteContacts() && wizardData.getCustomerId() != 0) {
            PrimaryContactPersonInfo primaryContact =  getDefaultContact(ctx, (getWizardData()).getCustomerId());
            if (primaryContact != null) {
                // Copies the person, all of the person's known addresses and the preferred address
                // as the chosen existing address.
                contact.setKnownContactPerson(primaryContact);
                contact.setKnownAddresses(primaryContact.getKnownAddresses());
                contact.setExistingAddress(primaryContact.getPreferredAddress());
                // Passes true as forceNavigation; the child step is not started on this path.
                return handleResult(ctx, contact, true);
            }
        }
        return startChildStep(ctx, NewWoContactPersonStep.class, NewWoContactPersonStep.ResultHandler.class, contact);
    }

    /**
     * Sends a PrimaryContactMessage through ctx, then reads the primary contact from that same
     * message. It returns the contact, or null when the contact is missing or a required address
     * is absent.
     */
    public static PrimaryContactPersonInfo getDefaultContact(final DataSourceLoadingContext ctx, final int customerId) throws Exception {
        PrimaryContactMessage message = new PrimaryContactMessage(customerId);
        ctx.sendMessageOnline(message);
        PrimaryContactPersonInfo pc = message.getPrimaryContact();
        boolean contactAddressRequired = ctx.getWorkflowSettings().isContactAtRequired();
        // Example: if the workflow requires a contact address and the contact has no preferred
        // address, the result is null; if no address is required, the contact is returned even
        // without one.
        boolean hasAddress = pc != null && (!contactAddressRequired || pc.getPreferredAddress() != null);
        return hasAddress ? pc : null;
    }

    public interface ContactStepDataHolder extends MibetroParcelable {
        NewWoContactDataHolder getContact();
        NewWoContactDataHolder createContact();
        Config getConfig();
        int getCustomerId();
    }

    public interface Config extends MibetroParcelable {
        boolean isAutoCompleteContacts();
        Config setAutoCompleteContacts(final boolean autoCompleteContacts);
    }
}
