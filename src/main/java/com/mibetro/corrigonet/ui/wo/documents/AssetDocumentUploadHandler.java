/*
 * An upload handler that sends a picture's bytes for an asset and labels the chunked upload with
 * an AssetPictureUploadMessage.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.MibetroContext;

import java.io.InputStream;

public class AssetDocumentUploadHandler extends BaseSimpleDocumentUploadHandler {

    public AssetDocumentUploadHandler(int pid, String documentName) {
        super(pid, documentName);
    }

    public AssetDocumentUploadHandler(ParcelReader parcelReader) {
        super(parcelReader);
    }

    /**
     * Passes the legacy chunk sequence id and a null argument to the shared chunk sender. It
     * builds the message from the server id, sanitized document name and file name held by the
     * base class.
     */
    @Override
    public void handleDocument(MibetroContext ctx, InputStream inputStream) throws Exception {
        sendDocumentChunkAndUploadMessages(ctx,inputStream,getLegacyChunkSequenceId(),null,
                new AssetPictureUploadMessage(getServerId(),getSanitizedDocumentName(),getDocumentFileName()));
    }

}
