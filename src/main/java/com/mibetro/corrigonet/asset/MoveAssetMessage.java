/*
 * Moves an asset under another parent by sending an UPDATE updasset request with the new parent in
 * xpa, the same attribute AddAssetMessage uses for the parent.
 */
package com.mibetro.corrigonet.asset;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.corrigonet.data.Operation;

public class MoveAssetMessage extends BaseUpdateAssetMessage {
    private final int _parentAssetId;

    public MoveAssetMessage(int assetId, int parentAssetId) {
        super(Operation.UPDATE, assetId);
        _parentAssetId = parentAssetId;
    }

    @Override
    public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
        super.fillRequest(xmlRequest);
        xmlRequest.attribute("xpa", _parentAssetId);
    }

}
