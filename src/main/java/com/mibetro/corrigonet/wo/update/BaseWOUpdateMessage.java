/*
 * Base for queued offline messages that send a change to one work order to the server and then
 * apply the server's reply to the local copy. The work order is identified by a local StorageId,
 * which the parcel round trip keeps and which also builds the dependency attribute handed to the
 * base class. Subclasses extend fillRequest and writeToParcel by calling super first. As a result
 * the id and concurrency attributes come before their own, and parcel fields sit in the order
 * their reader constructors consume them.
 */
package com.mibetro.corrigonet.wo.update;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;

public abstract class BaseWOUpdateMessage extends BaseOfflineMessage {
    private final StorageId _storageId;

    public BaseWOUpdateMessage(StorageId storageId) {
        // The base class receives a dependency attribute built from the same storage id this
        // message targets.
        super(new WoIdDependencyAttribute(storageId));
        _storageId = storageId;
    }

    public BaseWOUpdateMessage(ParcelReader reader) {
        super(reader);
        // Read right after the base fields, matching the order writeToParcel writes them.
        _storageId = (StorageId)reader.readSerializable();
    }

    public StorageId getStorageId() {
        return _storageId;
    }

    @Override
    public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
        // The work order is looked up when the request is built, so the server id and concurrency
        // id come from its current local state rather than from when the message was created.
        WorkOrder wo = getContext().getWorkOrderManager().getAnyWoByStorageId(_storageId);
        xmlRequest.attribute("id", wo.getServerId());
        xmlRequest.attribute("cid", wo.getConcurrencyId());
    }

    @Override
    public final void handleResponse(XmlResponseElement responseRoot) throws MissingLocalObjectException {
        super.handleResponse(responseRoot);
        WorkOrderManager mgr = getContext().getWorkOrderManager();
        WorkOrder wo = mgr.getAnyWoByStorageId(_storageId);
        // The subclass hook runs before the save so its changes are persisted, and the update-flag
        // children are handled after it.
        handleResponse(responseRoot, wo);
        mgr.saveWorkOrderToDB(wo);
        for (XmlResponseElement responseElement : responseRoot.getChildren())
            mgr.tryHandleUpdateFlagsResponse(wo, responseElement);
    }

    public void handleResponse(XmlResponseElement responseRoot, WorkOrder wo) {
        wo.setConcurrencyId(responseRoot.getIntAttribute("cid"));
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeSerializable(_storageId);
    }

    public String getTagName() {
        return "uwm";
    }
}
