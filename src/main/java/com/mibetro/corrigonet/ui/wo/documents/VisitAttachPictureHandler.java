/*
 * Attach-picture handler for one visit. It keeps the visit id and parcels it after the parent's
 * state. For each picture it creates a VisitDocumentUploadHandler bound to that id and the given
 * document name, and it supplies no default comment prefix.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class VisitAttachPictureHandler extends BaseUploadAttachPictureHandler {
    private final int _visitId;

    public VisitAttachPictureHandler(int visitId) {
        super();
        _visitId = visitId;
    }

    /**
     * Reads the visit id after the parent's state, matching the order in writeToParcel.
     */
    public VisitAttachPictureHandler(ParcelReader parcelReader) {
        super(parcelReader);
        _visitId = parcelReader.readInt();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeInt(_visitId);
    }

    @Override
    public DocumentUploadHandler getUploadHandler(String documentName) {
        return new VisitDocumentUploadHandler(_visitId, documentName);
    }

    @Override
    public String getDefaultCommentPrefix(BaseContext context) {
        return null;
    }
}
