/*
 * Asks the server to clone an asset under a given name using the cloneasset tag, then keeps the id
 * of the copy taken from the response. Unlike the updasset messages, it sends no operation
 * attribute.
 */
package com.mibetro.corrigonet.asset;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;

public class DuplicateAssetMessage extends BaseSingleMessage {
    private final String _assetName;
    private final int _assetId;
    private int _newAssetId;

    public DuplicateAssetMessage(int assetId, String assetName) {
        _assetId = assetId;
        _assetName = assetName;
    }

    @Override
    public final String getTagName() {
        return "cloneasset";
    }

    @Override
    public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
        xmlRequest.attribute("id", _assetId);
        xmlRequest.attribute("d", _assetName);
    }

    @Override
    public void handleResponse(XmlResponseElement serverResponseElement) throws MissingLocalObjectException {
        super.handleResponse(serverResponseElement);
        // The base response handling runs first; the copy's id is then read from id, and
        // getNewAssetId returns 0 before a response arrives.
        _newAssetId = serverResponseElement.getIntAttribute("id");
    }

    public int getNewAssetId() {
        return _newAssetId;
    }
}
