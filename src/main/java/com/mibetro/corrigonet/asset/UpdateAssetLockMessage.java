/*
 * Sets or clears an asset's lock with its own uals request. It carries only the asset id and the
 * lock flag and, since it is not an updasset message, no operation attribute.
 */
package com.mibetro.corrigonet.asset;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.queue.BaseSingleMessage;

public class UpdateAssetLockMessage extends BaseSingleMessage {
    private final int _assetId;
    private final boolean _isLocked;

    public UpdateAssetLockMessage(int assetId, boolean locked) {
        _assetId = assetId;
        _isLocked = locked;
    }

    @Override
    public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
        xmlRequest.attribute("id", _assetId);
        xmlRequest.attribute("lock", _isLocked);
    }

    @Override
    public final String getTagName() {
        return "uals";
    }
}
