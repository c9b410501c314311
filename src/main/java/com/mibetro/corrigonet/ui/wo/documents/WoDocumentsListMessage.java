/*
 * Online request that lists the documents of one work order. It sends "wdl" with the work order's
 * server id as "xw", and the parent parses the "d" elements into Document objects. After parsing,
 * it stores the list's size as the work order's attachment count and saves the work order, keeping
 * the local count in step with the server.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;

public class WoDocumentsListMessage extends SimpleOnlineListMessage<Document> {

    private int _woServerId;

    public WoDocumentsListMessage(int woServerId) {
        super("wdl", Document.class, "d");
        _woServerId = woServerId;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        super.fillRequest(request);
        request.attribute("xw", _woServerId);
    }

    @Override
    public void handleResponse(XmlResponseElement data) throws MissingLocalObjectException {
        // The parent must parse first so that getList holds this response's documents.
        super.handleResponse(data);
        WorkOrderManager wom = getContext().getWorkOrderManager();
        // Converts the server id to a storage id to find the local work order.
        WorkOrder wo = wom.getAnyWoByStorageId(StorageId.fromServerId(_woServerId));
        wo.setAttachmentsCount(getList().size());
        wom.saveWorkOrderToDB(wo);
    }
}
