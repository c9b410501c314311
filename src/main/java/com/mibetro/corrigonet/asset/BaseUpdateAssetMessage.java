/*
 * Base for asset change requests sent under the updasset tag. It writes the operation as rs and
 * the asset id as id, and subclasses add their own attributes after calling this fillRequest.
 */
package com.mibetro.corrigonet.asset;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.corrigonet.data.Operation;

public abstract class BaseUpdateAssetMessage extends BaseSingleMessage {
    private final Operation _operation;
    private final int _assetId;

    public BaseUpdateAssetMessage(Operation operation, int assetId) {
        _operation = operation;
        _assetId = assetId;
    }

    @Override
    public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
        xmlRequest.attribute("rs", _operation.toString());
        xmlRequest.attribute("id", _assetId);
    }

    /**
     * Final, so every subclass shares this tag and differs only by operation and extra attributes.
     */
    @Override
    public final String getTagName() {
        return "updasset";
    }
}
