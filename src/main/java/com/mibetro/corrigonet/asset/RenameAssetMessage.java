/*
 * Renames an asset through an UPDATE updasset request; the new name goes in the d attribute, which
 * DuplicateAssetMessage also uses for the copy's name.
 */
package com.mibetro.corrigonet.asset;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.corrigonet.data.Operation;

public class RenameAssetMessage extends BaseUpdateAssetMessage {
    private final String _assetName;

    public RenameAssetMessage(int assetId, String assetName) {
        super(Operation.UPDATE, assetId);
        _assetName = assetName;
    }

    @Override
    public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
        super.fillRequest(xmlRequest);
        xmlRequest.attribute("d", _assetName);
    }
}
