/*
 * Assigns an asset to a system by sending an UPDATE updasset request whose xsys attribute holds
 * the system id, next to the base operation and asset id.
 */
package com.mibetro.corrigonet.asset;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.corrigonet.data.Operation;

public class UpdateAssetSystemIdMessage extends BaseUpdateAssetMessage {
    private final int _systemId;

    public UpdateAssetSystemIdMessage(int assetId, int systemId) {
        super(Operation.UPDATE, assetId);
        _systemId = systemId;

    }

    @Override
    public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
        super.fillRequest(xmlRequest);
        xmlRequest.attribute("xsys", _systemId);
    }
}
