/*
 * Attach-picture handler for a work order identified by its storage id. The id is parcelled after
 * the parent's state and is used to build a PictureNoteUploadHandler for each picture. It is also
 * used to look up the work order, whose number becomes the default comment prefix.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;

public class WoAttachPictureHandler extends BaseUploadAttachPictureHandler {
    private final StorageId _woStorageId;

    public WoAttachPictureHandler(StorageId woStorageId) {
        super();
        _woStorageId = woStorageId;
    }

    /**
     * Private parcel constructor; the storage id is read after the parent's state, in the same
     * order as writeToParcel.
     */
    private WoAttachPictureHandler(ParcelReader parcelReader) {
        super(parcelReader);
        _woStorageId = (StorageId) parcelReader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeSerializable(_woStorageId);
    }

    @Override
    public String getDefaultCommentPrefix(BaseContext context) {
        // Looks up the work order on every call, so a comment for work order number N starts with
        // N.
        return context.getWorkOrderManager().getAnyWoByStorageId(_woStorageId).getNumber();
    }

    @Override
    public DocumentUploadHandler getUploadHandler(String documentName) {
        return new PictureNoteUploadHandler(_woStorageId, documentName);
    }
}
