/*
 * Builds one request that inserts, updates or deletes an asset attribute under the asset given by
 * assetId, and reads back the server's id and cid for the row. The caller supplies the operation,
 * the attribute and a currency context, whose own request data is appended after the attribute
 * fields.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;

public class AssetAttributeMessage extends BaseSingleMessage {
    private final Operation _operation;
    private final AssetAttribute _attribute;
    private final int _assetId;
    private int _cid;
    private int _serverId;
    private final CurrencyContext _currencyContext;

    public AssetAttributeMessage(Operation operation, int assetId, AssetAttribute attribute, CurrencyContext currencyContext) {
        _operation = operation;
        _attribute = attribute;
        _assetId = assetId;
        _currencyContext = currencyContext;
    }

    @Override
    public void fillRequest(com.mibetro.common.jcservice.XmlRequest request) throws MissingLocalObjectException {
        request.attribute("rs", _operation.toString());
        request.attribute("pid", _assetId);
        // An insert always sends -1 as the id, because the attribute has no server id yet; other
        // operations send the attribute's stored server id.
        request.attribute("id", (_operation == Operation.INSERT) ? -1 : _attribute.getServerId());
        // A delete sends only the operation, parent id, id and cid, because the metadata id and
        // value are not needed to remove the row.
        if (_operation != Operation.DELETE) {
            request.attribute("xa", _attribute.getMetaDataId());
            request.attribute("v", _attribute.getValue());
        }
        request.attribute("cid", _attribute.getCid());
        _currencyContext.fillRequest(getContext(), request);
    }

    @Override
    public void handleResponse(XmlResponseElement xmlResponseElement) throws MissingLocalObjectException {
        super.handleResponse(xmlResponseElement);
        // After a DELETE, getCid and getServerId keep their initial value of 0, so callers should
        // read them only after an insert or an update.
        if (_operation != Operation.DELETE) {
            _cid = xmlResponseElement.getIntAttribute("cid");
            _serverId = xmlResponseElement.getIntAttribute("id");
        }
    }

    public int getCid() {
        return _cid;
    }

    public int getServerId() {
        return _serverId;
    }

    @Override
    public String getTagName() {
        return "ai";
    }
}
