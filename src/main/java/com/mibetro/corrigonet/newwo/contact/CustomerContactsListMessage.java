/*
 * Online list request (command ccgl, entries tagged c) for a customer's contact persons. Each
 * factory fixes both the address flag and the entry class. createWithAddresses asks for preferred
 * addresses and parses ContactPersonShortInfo entries, which read email and phone.
 * createNoAddresses parses plain BaseOnlineListDataObject entries. fillRequest adds the customer
 * id as xcs and the flag as lca after the standard list attributes.
 */
package com.mibetro.corrigonet.newwo.contact;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.SimpleOnlineListMessage;

public class CustomerContactsListMessage<T extends BaseOnlineListDataObject> extends SimpleOnlineListMessage<T> {

    private final int _customerId;
    private final boolean _loadPreferredAddresses;

    /**
     * Private, so instances are made only by the two factories below, which pair the flag with the
     * matching entry class.
     */
    private CustomerContactsListMessage(int customerId, boolean loadPreferredAddresses, Class<T> objectClass) {
        super("ccgl", objectClass, "c");
        _customerId = customerId;
        _loadPreferredAddresses = loadPreferredAddresses;
    }

    public static CustomerContactsListMessage<ContactPersonShortInfo> createWithAddresses(int customerId) {
        return new CustomerContactsListMessage<>(customerId, true, ContactPersonShortInfo.class);
    }

    public static CustomerContactsListMessage<BaseOnlineListDataObject> createNoAddresses(int customerId) {
        return new CustomerContactsListMessage<>(customerId, false, BaseOnlineListDataObject.class);
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        super.fillRequest(request);
        request.attribute("xcs", _customerId);
        request.attribute("lca", _loadPreferredAddresses);
    }
}
