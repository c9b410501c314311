/*
 * Online list request for the addresses of one contact person. It is sent as command ccd with the
 * person id in attribute id, and each a element of the response becomes a ContactAddress. The
 * contact's name comes in response attribute d and is stored for getContactName; it stays null
 * until the response has been handled.
 */
package com.mibetro.corrigonet.newwo.contact;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.SimpleOnlineListMessage;

public class ContactAddressListMessage extends SimpleOnlineListMessage<ContactAddress> {

    private final int _contactId;
    private String _contactName;

    public ContactAddressListMessage(int personId) {
        super("ccd", ContactAddress.class, "a");
        _contactId = personId;
    }

    @Override
    public void fillRequest(XmlRequest request)
            throws MissingLocalObjectException {
        super.fillRequest(request);
        request.attribute("id", _contactId);
    }

    @Override
    public void handleCustomResponseAttributes(XmlResponseElement element) {
        super.handleCustomResponseAttributes(element);
        _contactName = element.getAttributeValue("d");
    }

    public String getContactName() {
        return _contactName;
    }
}
