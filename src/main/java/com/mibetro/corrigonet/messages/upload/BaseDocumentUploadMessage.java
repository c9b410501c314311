/*
 * Base for queued upload messages that attach a chunked document to one work order. The work
 * order's storage id becomes the message's dependency attribute and is written to the parcel
 * together with the chunk info. Requests are filled from the chunk info. When the response
 * arrives, the work order is reloaded by storage id, updated through fillWorkOrderForUpdate, and
 * saved back to the database.
 */
package com.mibetro.corrigonet.messages.upload;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.chunks.ChunksInfo;
import com.mibetro.common.messages.chunks.UploadMessageWithChunks;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;

public abstract class BaseDocumentUploadMessage extends BaseOfflineMessage implements UploadMessageWithChunks {
    private final StorageId _woStorageId;
    /**
     * Not final because it is assigned through setChunksInfo after construction; fillRequest
     * dereferences it, so it must be set before the request is built.
     */
    private ChunksInfo _chunksInfo;

    public BaseDocumentUploadMessage(StorageId woStorageId) {
        super(new WoIdDependencyAttribute(woStorageId));
        _woStorageId = woStorageId;
    }

    /**
     * Restores fields in exactly the order writeToParcel writes them, after the base class's own
     * fields; the two must stay in step.
     */
    public BaseDocumentUploadMessage(ParcelReader in) {
        super(in);
        _woStorageId = in.<StorageId>readSerializable();
        _chunksInfo = in.<ChunksInfo>readSerializable();
    }

    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);
        out.writeSerializable(_woStorageId);
        out.writeSerializable(_chunksInfo);
    }


    @Override
    public void setChunksInfo(ChunksInfo chunksInfo) {
        _chunksInfo = chunksInfo;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        _chunksInfo.fillRequest7x(request);
    }

    @Override
    public final void handleResponse(XmlResponseElement response) throws MissingLocalObjectException {
        // Base handling runs before the work order is touched.
        super.handleResponse(response);
        WorkOrderManager woManager = getContext().getWorkOrderManager();
        final WorkOrder wo = woManager.getAnyWoByStorageId(_woStorageId);
        // Subclass hook; the work order is saved only after it returns.
        fillWorkOrderForUpdate(response, wo);
        woManager.saveWorkOrderToDB(wo);
    }

    /**
     * The default copies the server's "pcid" into the work order's concurrency id; subclasses that
     * override it and still want that update have to call this implementation.
     */
    public void fillWorkOrderForUpdate(XmlResponseElement response, WorkOrder workOrder) {
        workOrder.setConcurrencyId(response.getIntAttribute("pcid"));
    }

    public StorageId getWoStorageId() {
        return _woStorageId;
    }

}
