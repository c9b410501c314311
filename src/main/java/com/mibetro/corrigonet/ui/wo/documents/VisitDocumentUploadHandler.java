/*
 * Uploads a picture for a visit. handleDocument sends the image chunks and then a generic upload
 * message with the visit's server id, actor type VISIT, the sanitized document name and the file
 * name. The upload is always described as a JPEG picture, and the parent stores the id and the
 * name.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.messages.upload.WODocumentExtension;
import com.mibetro.corrigonet.messages.upload.WODocumentType;

import mibetro.enterprise.database.orm.table.state.ActorType;

import java.io.InputStream;

public class VisitDocumentUploadHandler extends BaseSimpleDocumentUploadHandler {

    /**
     * serverId is the visit id that VisitAttachPictureHandler passes in.
     */
    public VisitDocumentUploadHandler(int serverId, String documentName) {
        super(serverId, documentName);
    }

    public VisitDocumentUploadHandler(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public void handleDocument(MibetroContext context, InputStream imageInputStream) throws Exception {
        sendDocumentChunkAndUploadMessages(context, imageInputStream, getLegacyChunkSequenceId(), null,
                new GenericDocumentUploadMessage(getServerId(), ActorType.VISIT, getSanitizedDocumentName(),
                        getDocumentFileName(), WODocumentExtension.JPEG, WODocumentType.PICTURE));
    }

}
