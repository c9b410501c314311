/*
 * Online request message with the tag "abl" that sends a scanned barcode, plus the work order's
 * server id when a local work order storage id is given, and keeps the parsed reply. fillRequest
 * writes the attributes, and handleResponse runs the base handling before building an
 * AssetBarcodeLookupResult; getLookupResult returns null until a response has been handled.
 */
package com.mibetro.corrigonet.ui.asset;

import androidx.annotation.Nullable;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.storage.StorageId;

public class AssetBarcodeLookupMessage extends BaseSingleMessage {

    private final String _barcode;
    private final StorageId _woId;

    private AssetBarcodeLookupResult _lookupResult;

    public AssetBarcodeLookupMessage(final String barcode, @Nullable final StorageId woId) {
        _barcode = barcode;
        _woId = woId;
    }

    @Override
    public void fillRequest(final XmlRequest ioXmlRequest) throws MissingLocalObjectException {
        ioXmlRequest.attribute("b", _barcode);
        if (_woId != null) {
            // Turns the local storage id into the work order's server id, which is what the
            // request sends.
            ioXmlRequest.attribute("xw", getContext().getWorkOrderManager().getAnyWoByStorageId(_woId).getServerId());
        }
    }

    @Override
    public void handleResponse(final XmlResponseElement element) throws MissingLocalObjectException {
        super.handleResponse(element);
        this._lookupResult = new AssetBarcodeLookupResult(_barcode, element);
    }

    public AssetBarcodeLookupResult getLookupResult() {
        return _lookupResult;
    }

    @Override
    public String getTagName() {
        return "abl";
    }
}
