/*
 * Queued message that puts a warranty id into the request's "id" attribute under the fixed tag
 * "wrntmdf".
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.queue.BaseSingleMessage;

public class BaseUpdateWarrantyMessage extends BaseSingleMessage {

    private final int _warrantyId;

    public BaseUpdateWarrantyMessage(int warrantyId) {
        _warrantyId = warrantyId;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        request.attribute("id", _warrantyId);
    }

    /**
     * Declared final, so every subclass sends this same tag and can only add attributes through
     * fillRequest.
     */
    @Override
    public final String getTagName() {
        return "wrntmdf";
    }
}
