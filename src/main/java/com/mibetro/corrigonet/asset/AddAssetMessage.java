/*
 * Queues a request that creates an asset of a given model under a parent asset and then records
 * the id the server assigns to it.
 */
package com.mibetro.corrigonet.asset;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.corrigonet.data.Operation;

public class AddAssetMessage extends BaseUpdateAssetMessage {
    private final int _modelId;
    private int _parentAssetId;
    private int _newAssetId;

    public AddAssetMessage(int modelId, int parentAssetId) {
        // Passes -1 as the asset id because the asset does not exist yet; the base class sends it
        // as id next to the INSERT operation.
        super(Operation.INSERT,   -1);
        _modelId = modelId;
        _parentAssetId = parentAssetId;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        super.fillRequest(request);
        request.attribute("xam", _modelId);
        request.attribute("xpa", _parentAssetId);
    }

    @Override
    public void handleResponse(XmlResponseElement responseElement) throws MissingLocalObjectException {
        super.handleResponse(responseElement);
        // The new id is read from the response's id attribute; getNewAssetId returns 0 until this
        // runs.
        _newAssetId = responseElement.getIntAttribute("id");
    }

    public int getNewAssetId() {
        return _newAssetId;
    }
}
