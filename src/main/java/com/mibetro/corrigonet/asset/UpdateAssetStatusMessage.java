/*
 * Marks an asset offline or back online with a uas request, sending the asset id, the offline flag
 * as off and a comment as c. The comment is passed through unchanged, so a null comment reaches
 * the request as null.
 */
package com.mibetro.corrigonet.asset;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.queue.BaseSingleMessage;

public class UpdateAssetStatusMessage extends BaseSingleMessage {
    private final int _assetId;
    private final boolean _isOffline;
    private final String _comment;

    public UpdateAssetStatusMessage(int assetId, boolean offline, String comment) {
        _assetId = assetId;
        _isOffline = offline;
        _comment = comment;
    }

    @Override
    public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
        xmlRequest.attribute("id", _assetId);
        xmlRequest.attribute("off", _isOffline);
        xmlRequest.attribute("c", _comment);

    }

    @Override
    public final String getTagName() {
        return "uas";
    }
}
