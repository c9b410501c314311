/*
 * Holds one document entry from an online list. It is filled from an XML response element, carried
 * across parcels, and exposes the document's metadata. It also builds a DocumentUrl from the
 * temporary address, its relative flag and the reference.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.messages.upload.WODocumentType;
import com.mibetro.corrigonet.ui.document.DocumentUrl;

public class Document extends BaseOnlineListDataObject {
    private long _dateUpdated;
    private String _docTempUrl;
    private boolean _docTempUrlRelative;
    private String _docRef;
    private String _author;
    private WODocumentType _documentType;
    private String _documentTypeName;
    private String _mimeType;
    private String _fileName;

    public Document() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, after the base class state,
     * so the two methods must change together.
     */
    public Document(ParcelReader in) {
        super(in);
        _dateUpdated = in.readLong();
        _docTempUrl = in.readString();
        _docTempUrlRelative = in.readBool();
        _docRef = in.readString();
        _author = in.readString();
        _documentType = (WODocumentType) in.readSerializable();
        _documentTypeName = in.readString();
        _mimeType = in.readString();
        _fileName = in.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);
        out.writeLong(_dateUpdated);
        out.writeString(_docTempUrl);
        out.writeBool(_docTempUrlRelative);
        out.writeString(_docRef);
        out.writeString(_author);
        out.writeSerializable(_documentType);
        out.writeString(_documentTypeName);
        out.writeString(_mimeType);
        out.writeString(_fileName);
    }

    @Override
    public void parseFromXml(Session ps, XmlResponseElement element) {
        super.parseFromXml(ps, element);
        // A missing du attribute leaves the update date at 0, and a missing local attribute counts
        // as false.
        _dateUpdated = element.getDateAttribute("du", 0L);
        _docTempUrl = element.getAttributeValue("u");
        _docTempUrlRelative = element.getBoolAttribute("local", false);
        _docRef = element.getAttributeValue("ref");
        _author = element.getAttributeValue("b");
        _documentType = WODocumentType.fromInt(element.getIntAttribute("xdt"));
        _documentTypeName = element.getAttributeValue("dtn");
        _mimeType = element.getAttributeValue("mt");
        _fileName = element.getAttributeValue("fn");
    }

    public long getDateUpdated() {
        return _dateUpdated;
    }

    public String getAuthor() {
        return _author;
    }

    public String getDocumentTypeName() {
        return _documentTypeName;
    }

    public WODocumentType getDocumentType() {
        return _documentType;
    }

    /**
     * Classifies by MIME prefix only, so image/png and image/jpeg both count as images.
     */
    public boolean isImage() {
        return _mimeType.startsWith("image");
    }

    public String getMimeType() {
        return _mimeType;
    }

    public String getFileName() {
        return _fileName;
    }

    /**
     * Passes the relative flag along with the temporary URL and the reference, so
     * DocumentUrl.getInstance decides how they combine.
     */
    public DocumentUrl getDocumentUrl() {
        return DocumentUrl.getInstance(_docTempUrl, _docTempUrlRelative, _docRef);
    }
}
