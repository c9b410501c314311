/*
 * Requests a temporary URL for the document with the given reference. The external flag picks one
 * of the two request tags, fillRequest sends the reference, and handleResponse stores the returned
 * URL and whether it is relative.
 */
package com.mibetro.corrigonet.ui.document;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;

/**
 * Request for a temporary URL of a document, for external or internal access.
 */
public class GetDocumentUrlMessage extends BaseSingleMessage {

    private final String _docRef;
    private final boolean _external;
    private String _tempDocUrl;
    private boolean _relativeUrl; // relative URL - should be resolved by the client
    private DocumentStorageType _storageType;


    public GetDocumentUrlMessage(String docRef, boolean external) {
        _docRef = docRef;
        _external = external;
    }

    @Override
    public String getTagName() {
        return _external ? "get_doc_url_ext" : "get_doc_url_int";
    }

    @Override
    public void fillRequest(XmlRequest ds) throws MissingLocalObjectException {
        ds.attribute("ref", _docRef);
    }

    @Override
    public void handleResponse(XmlResponseElement element) throws MissingLocalObjectException {
        super.handleResponse(element);
        // Until a response is handled, getTempDocUrl returns null and isRelativeUrl returns false.
        _tempDocUrl = element.getAttributeValue("url");
        _storageType = DocumentStorageType.fromInt(element.getIntAttribute("storageType"));
        // The response's "local" attribute is what marks the URL as relative; when it is missing
        // the URL is treated as absolute.
        _relativeUrl = element.getBoolAttribute("local", false);
    }

    public String getTempDocUrl() {
        return _tempDocUrl;
    }

    public boolean isRelativeUrl() {
        return _relativeUrl;
    }
}
