/*
 * Sends a priority change, then applies it to the local work order together with the SLA dates the
 * server's reply carries.
 */
package com.mibetro.corrigonet.wo.update;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.wo.WorkOrder;

public class WOUpdatePriorityMessage extends BaseWOUpdateMessage {
    private final int _priorityId;

    public WOUpdatePriorityMessage(StorageId storageId, int priorityId) {
        super(storageId);
        _priorityId = priorityId;
    }

    private WOUpdatePriorityMessage(ParcelReader reader) {
        super(reader);
        _priorityId = reader.readInt();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeInt(_priorityId);
    }

    @Override
    public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
        super.fillRequest(xmlRequest);
        xmlRequest
            .attribute("p", _priorityId);
    }

    @Override
    public void handleResponse(XmlResponseElement responseRoot, WorkOrder wo) {
        super.handleResponse(responseRoot, wo);
        // The priority stored locally is the one that was sent, not a value read back from the
        // response.
        wo.setPriorityId(_priorityId);
        // Each local and UTC date pair is replaced from the reply with 0 passed as the default.
        // The base handleResponse saves the work order after this hook returns.
        wo.setDueDate(responseRoot.getDateAttribute("dd", 0L));
        wo.setDueDateUtc(responseRoot.getUtcDateAttribute("ddu", 0L));
        wo.setOnSiteByDate(responseRoot.getDateAttribute("osbd", 0L));
        wo.setOnSiteByDateUtc(responseRoot.getUtcDateAttribute("osbdu", 0L));
        wo.setAcknowledgeByDate(responseRoot.getDateAttribute("ackbd", 0L));
        wo.setAcknowledgeByDateUtc(responseRoot.getUtcDateAttribute("ackbdu", 0L));
    }
}
