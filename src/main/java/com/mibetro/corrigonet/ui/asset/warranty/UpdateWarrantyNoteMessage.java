/*
 * Update request that changes a warranty's notes: the base message writes its warranty-id part
 * first, then the notes text is added as attribute n.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;

public class UpdateWarrantyNoteMessage extends BaseUpdateWarrantyMessage {

    private final String _notes;

    public UpdateWarrantyNoteMessage(int warrantyId, String notes) {
        super(warrantyId);
        _notes = notes;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        super.fillRequest(request);
        request.attribute("n", _notes);
    }
}
