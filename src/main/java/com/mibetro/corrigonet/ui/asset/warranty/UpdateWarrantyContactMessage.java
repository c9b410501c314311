/*
 * Update request for a warranty's contact details: after the base message fills its part for the
 * warranty id, the contact and contact-at strings are added as attributes c and ca.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;

public class UpdateWarrantyContactMessage extends BaseUpdateWarrantyMessage {

    private final String _contact;

    private final String _contactAt;

    public UpdateWarrantyContactMessage(int warrantyId, String contact, String contactAt) {
        super(warrantyId);
        _contact = contact;
        _contactAt = contactAt;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        super.fillRequest(request);
        request.attribute("c", _contact);
        request.attribute("ca", _contactAt);
    }
}
