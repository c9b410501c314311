/*
 * An offline queued message that registers an already uploaded proposal picture with the server,
 * written as an "att" element. It carries the document name, the file name and the chunk info set
 * by the upload handler. All three are parcelled so that a queued message can be restored. The
 * picture is always described as a JPEG of picture type.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.messages.chunks.ChunksInfo;
import com.mibetro.common.messages.chunks.UploadMessageWithChunks;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.messages.upload.WODocumentExtension;
import com.mibetro.corrigonet.messages.upload.WODocumentType;

public class ProposalPictureUploadMessage extends BaseOfflineMessage implements UploadMessageWithChunks {
    private final String _documentName;
    private final String _documentFileName;
    /**
     * Not final because it is set after construction through setChunksInfo once the chunks are
     * sent; it must be set before fillRequest, which dereferences it.
     */
    private ChunksInfo _chunksInfo;

    public ProposalPictureUploadMessage(String documentName, String documentFileName) {
        _documentName = documentName;
        _documentFileName = documentFileName;
    }

    /**
     * Reads the parent's state, then the name, file name and chunk info, in the order that
     * writeToParcel writes them.
     */
    private ProposalPictureUploadMessage(ParcelReader parcelReader) {
        super(parcelReader);
        _documentName = parcelReader.readString();
        _documentFileName = parcelReader.readString();
        _chunksInfo = (ChunksInfo) parcelReader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeString(_documentName);
        parcelWriter.writeString(_documentFileName);
        parcelWriter.writeSerializable(_chunksInfo);
    }

    @Override
    public void setChunksInfo(ChunksInfo chunksInfo) {
        _chunksInfo = chunksInfo;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        // Chunk attributes are written first, then the document attributes.
        _chunksInfo.fillRequest7x(request);
        request.attribute("dt", _documentName);
        request.attribute("fn", _documentFileName);
        // The extension and document type are fixed, whatever the actual image data is.
        request.attribute("xfe", WODocumentExtension.JPEG.getId());
        request.attribute("xdt", WODocumentType.PICTURE.getId());
    }

    @Override
    public String getTagName() {
        return "att";
    }
}
