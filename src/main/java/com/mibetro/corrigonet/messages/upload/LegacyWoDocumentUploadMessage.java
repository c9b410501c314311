/*
 * Upload message for a single named document on a work order, sent under tag "wdu". It adds the
 * document name, file name, extension and type to both the parcel and the request, on top of the
 * chunk attributes written by the base class.
 */
package com.mibetro.corrigonet.messages.upload;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;

public class LegacyWoDocumentUploadMessage extends BaseDocumentUploadMessage {

    private final String _documentName;
    private final String _documentFileName;
    private final WODocumentExtension _extension;
    private final WODocumentType _type;

    /**
     * Used for restoring from a parcel; the read order mirrors writeToParcel after the base
     * fields.
     */
    private LegacyWoDocumentUploadMessage(ParcelReader in) {
        super(in);
        _documentName = in.readString();
        _documentFileName = in.readString();
        _extension = in.<WODocumentExtension>readSerializable();
        _type = in.<WODocumentType>readSerializable();

    }

    public LegacyWoDocumentUploadMessage(StorageId woStorageId, String documentName,
                                         String documentFileName, WODocumentExtension extension,
                                         WODocumentType type) {
        super(woStorageId);
        _documentName = documentName;
        _documentFileName = documentFileName;
        _extension = extension;
        _type = type;

    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);
        out.writeString(_documentName);
        out.writeString(_documentFileName);
        out.writeSerializable(_extension);
        out.writeSerializable(_type);

    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        // Chunk attributes from the base class come first.
        super.fillRequest(request);
        request.attribute("id", "0");
        // The work order's server id is looked up at request time from the storage id rather than
        // stored, so it reflects whatever id the work order holds by then.
        request.attribute("pid", this.getContext().getWorkOrderManager().getAnyWoByStorageId(getWoStorageId()).getServerId());
        request.attribute("dt", _documentName);
        request.attribute("fn", _documentFileName);
        // The enums' numeric ids are sent, not their names.
        request.attribute("xfe", _extension.getId());
        request.attribute("xdt", _type.getId());
    }

    public String getTagName() {
        return "wdu";
    }

}
