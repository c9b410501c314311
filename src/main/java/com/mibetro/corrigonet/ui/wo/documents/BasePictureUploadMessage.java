/*
 * An offline queue message for a picture upload sent in chunks. The server id, document name and
 * file name are fixed at construction, while chunk info arrives later through setChunksInfo. All
 * four are parceled in a fixed order. fillRequest writes the chunk details and these values as
 * attributes, always marking the file as JPEG and the document as a picture.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.messages.chunks.ChunksInfo;
import com.mibetro.common.messages.chunks.UploadMessageWithChunks;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.queue.dependency.DependencyAttribute;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.messages.upload.WODocumentExtension;
import com.mibetro.corrigonet.messages.upload.WODocumentType;

public abstract class BasePictureUploadMessage extends BaseOfflineMessage implements UploadMessageWithChunks {

    private final int _serverId;
    private final String _documentName;
    private final String _documentFileName;

    /**
     * Not final and null until setChunksInfo is called, so fillRequest must not run before that or
     * the chunk attributes cannot be written.
     */
    private ChunksInfo _chunksInfo;

    public BasePictureUploadMessage(int pid, String documentName, String documentFileName) {
        super();
        _serverId = pid;
        _documentName = documentName;
        _documentFileName = documentFileName;
    }

    public BasePictureUploadMessage(DependencyAttribute dependencyAttribute, int pid, String documentName, String documentFileName) {
        super(dependencyAttribute);
        _serverId = pid;
        _documentName = documentName;
        _documentFileName = documentFileName;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other breaks the restoring of queued messages.
     */
    public BasePictureUploadMessage(ParcelReader parcelReader) {
        super(parcelReader);
        _serverId = parcelReader.readInt();
        _documentName = parcelReader.readString();
        _documentFileName = parcelReader.readString();
        _chunksInfo = (ChunksInfo) parcelReader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeInt(_serverId);
        writer.writeString(_documentName);
        writer.writeString(_documentFileName);
        writer.writeSerializable(_chunksInfo);
    }

    public int getServerId() {
        return _serverId;
    }

    @Override
    public void setChunksInfo(ChunksInfo chunksInfo) {
        _chunksInfo = chunksInfo;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        _chunksInfo.fillRequest7x(request);
        // The chunk attributes come first. id is sent as "0" for every upload, and pid carries the
        // server id.
        request.attribute("id", "0");
        request.attribute("pid", _serverId);
        request.attribute("dt", _documentName);
        request.attribute("fn", _documentFileName);
        request.attribute("xfe", WODocumentExtension.JPEG.getId());
        request.attribute("xdt", WODocumentType.PICTURE.getId());
    }
}
