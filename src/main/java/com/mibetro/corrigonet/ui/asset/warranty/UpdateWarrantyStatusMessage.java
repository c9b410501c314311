/*
 * Update request for a warranty's status: after the base message fills the request for the
 * warranty id, the status is sent as the value of getStatusId under attribute s rather than as the
 * enum itself.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;

public class UpdateWarrantyStatusMessage extends BaseUpdateWarrantyMessage {

    private final BaseWarrantyInfo.WarrantyStatus _status;

    public UpdateWarrantyStatusMessage(int warrantyId, BaseWarrantyInfo.WarrantyStatus status) {
        super(warrantyId);
        _status = status;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        super.fillRequest(request);
        request.attribute("s", _status.getStatusId());
    }
}
