/*
 * Holds one agreement document's identifying attributes and a temporary document link. The values
 * are read from a server XML element, written back as request attributes, and carried between
 * screens in the parcel format. parseFromXml fills all five fields, while fillRequest sends back
 * only library, document, version and country. getDocumentUrl wraps the stored link for download.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.ui.document.DocumentUrl;

public class UserAgreement implements OnlineListDataObject {

    private static final String LIB_TAG_NAME = "lib";
    private static final String DOC_TAG_NAME = "doc";
    private static final String VER_TAG_NAME = "ver";
    private static final String COUNTRY_TAG_NAME = "country";

    private String _library;

    private String _document;

    private String _version;

    private String _country;

    /**
     * Read from the "url" attribute, which has no named constant, and left out of fillRequest, so
     * an acceptance request carries only the four identifying values.
     */
    private String _docTempUrl;

    public UserAgreement() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one side without the
     * other would shift every value into the wrong field.
     */
    public UserAgreement(ParcelReader reader) {
        _library = reader.readString();
        _document = reader.readString();
        _version = reader.readString();
        _country = reader.readString();
        _docTempUrl = reader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeString(_library);
        writer.writeString(_document);
        writer.writeString(_version);
        writer.writeString(_country);
        writer.writeString(_docTempUrl);
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement xmlResponseElement) {
        _library = xmlResponseElement.getAttributeValue(LIB_TAG_NAME);
        _document = xmlResponseElement.getAttributeValue(DOC_TAG_NAME);
        _version = xmlResponseElement.getAttributeValue(VER_TAG_NAME);
        _country = xmlResponseElement.getAttributeValue(COUNTRY_TAG_NAME);
        _docTempUrl = xmlResponseElement.getAttributeValue("url");
    }

    public void fillRequest(XmlRequest xmlRequest) {
        xmlRequest.attribute(LIB_TAG_NAME, _library);
        xmlRequest.attribute(DOC_TAG_NAME, _document);
        xmlRequest.attribute(VER_TAG_NAME, _version);
        xmlRequest.attribute(COUNTRY_TAG_NAME, _country);
    }

    public DocumentUrl getDocumentUrl() {
        return DocumentUrl.getInstance(_docTempUrl, false);
    }
}
