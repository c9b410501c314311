/*
 * Provides the shared request and response steps for offline work order messages that carry a work
 * order, an assignee, a server timestamp and a comment. The work order is held by its local
 * storage id and is looked up through the context's WorkOrderManager both when the request is
 * built and when the reply arrives. Subclasses add fields through updateWorkOrder. The fixed
 * sequence in handleResponse is update, then save, then per-child flag handling.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;

/**
 * Base class for WO message with wo assignee and wo id as request parameters
 */

public abstract class BaseWONMessage extends BaseOfflineMessage {
    private final StorageId _woStorageId;
    private final int _assigneeId;
    /**
     * Starts true, so the email-mode attributes are sent only after setEmailOptions has been
     * called.
     */
    private boolean _isConnectedProvider = true;
    private String _address = null;
    private final long _serverTimestamp;
    private final String _comment;

    /**
     * Reads the fields in the same order writeToParcel writes them, after the base class's own
     * data; the two lists must change together.
     */
    public BaseWONMessage(ParcelReader parcelReader) {
        super(parcelReader);
        _woStorageId = (StorageId) parcelReader.readSerializable();
        _assigneeId = parcelReader.readInt();
        _serverTimestamp = parcelReader.readLong();
        _comment = parcelReader.readString();
        _isConnectedProvider = parcelReader.readBool();
        _address = parcelReader.readString();
    }

    public BaseWONMessage(StorageId woStorageId, int assigneeId, long serverTimestamp, String comment) {
        // Registers a dependency on the work order's storage id with the offline queue.
        super(new WoIdDependencyAttribute(woStorageId));
        _woStorageId = woStorageId;
        _assigneeId = assigneeId;
        _serverTimestamp = serverTimestamp;
        _comment = comment;
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeSerializable(_woStorageId);
        parcelWriter.writeInt(_assigneeId);
        parcelWriter.writeLong(_serverTimestamp);
        parcelWriter.writeString(_comment);
        parcelWriter.writeBool(_isConnectedProvider);
        parcelWriter.writeString(_address);
    }

    public void setEmailOptions(String address) {
        _isConnectedProvider = false;
        _address = address;
    }

    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        // The server id is looked up from the storage id each time the request is built, not
        // stored at construction, so whatever id the work order holds when the request is built is
        // the one sent.
        request.attribute("id", getContext().getWorkOrderManager().getAnyWoByStorageId(_woStorageId).getServerId());
        request.attributeServerUtcTime("d", _serverTimestamp);
        request.attribute("xe", _assigneeId);
        request.attribute("n", _comment);
        // For a provider that is not connected, the request adds "m" set to "e" and the address as
        // "ncea".
        if (!_isConnectedProvider) {
            request.attribute("m", "e");
            request.attribute("ncea", _address);
        }
    }

    /**
     * Final so the order of steps stays fixed: the work order is changed through updateWorkOrder
     * and saved before each child element is offered to tryHandleUpdateFlagsResponse.
     */
    @Override
    final public void handleResponse(com.mibetro.common.jcservice.XmlResponseElement xmlResponseElement) throws MissingLocalObjectException {
        super.handleResponse(xmlResponseElement);
        WorkOrderManager woMgr = getContext().getWorkOrderManager();
        WorkOrder wo = woMgr.getAnyWoByStorageId(_woStorageId);
        updateWorkOrder(wo, xmlResponseElement);
        woMgr.saveWorkOrderToDB(wo);

        for (com.mibetro.common.jcservice.XmlResponseElement field : xmlResponseElement.getChildren()) {
            woMgr.tryHandleUpdateFlagsResponse(wo, field);
        }
    }

    public void updateWorkOrder(WorkOrder wo, com.mibetro.common.jcservice.XmlResponseElement xmlResponseElement) {
        wo.setConcurrencyId(xmlResponseElement.getIntAttribute("cid"));
    }
}
