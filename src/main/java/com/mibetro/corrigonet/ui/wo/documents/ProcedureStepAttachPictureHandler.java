/*
 * Handles attached pictures for one procedure step, carrying the step id and asset name through
 * parcels. The asset name is the default comment prefix, and each file to upload gets its own
 * ProcedureStepDocumentUploadHandler for this step. On delete, after the base handling, it finds
 * the existing step by the parent server id and records the deleted attachment using the procedure
 * and step concurrency ids from the delete message.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.wo.WOProcedureStep;
import com.mibetro.corrigonet.wo.WorkOrderManager;

public class ProcedureStepAttachPictureHandler extends BaseUploadAttachPictureHandler {
    private final int _procedureStepId;
    private final String _assetName;

    /** All params necessary for uploading a picture taken */
    public ProcedureStepAttachPictureHandler(int procedureStepId, String assetName) {
        _procedureStepId = procedureStepId;
        _assetName = assetName;
    }

    /**
     * Reads the step id, then the asset name, matching the order in writeToParcel.
     */
    private ProcedureStepAttachPictureHandler(ParcelReader reader) {
        super(reader);
        _procedureStepId = reader.readInt();
        _assetName = reader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeInt(_procedureStepId);
        writer.writeString(_assetName);
    }

    @Override
    public String getDefaultCommentPrefix(BaseContext context) {
        return _assetName;
    }

    @Override
    public DocumentUploadHandler getUploadHandler(String fileName) {
        return new ProcedureStepDocumentUploadHandler(_procedureStepId, fileName);
    }

    @Override
    public void onDeleteAttachment(MibetroContext context, int parentServerId, LegacyDeleteAttachmentMessage message) throws MissingLocalObjectException {
        super.onDeleteAttachment(context, parentServerId, message);
        WorkOrderManager workOrderManager = context.getWorkOrderManager();
        // The parent server id is the step's own id, so the step is looked up as a WOProcedureStep
        // child of its work order. The message's concurrency ids are passed on with it.
        workOrderManager.updateProcedureStepAttachmentDeleted(workOrderManager.getExistingWOChildByStorageId(StorageId.fromServerId(parentServerId), WOProcedureStep.class), message.getProcedureCid(), message.getProcedureStepCid());
    }

}
