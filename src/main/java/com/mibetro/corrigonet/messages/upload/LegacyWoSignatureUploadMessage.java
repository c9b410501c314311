/*
 * Uploads one captured signature for one or more work orders, together with a contact name, an
 * email address and a send-copy flag, under tag "uwsign". More than one work order id switches on
 * multi mode, which changes both how server ids are sent and how the response is read. Each work
 * order named in the response gets its signature attachment ids and concurrency id updated and is
 * saved.
 */
package com.mibetro.corrigonet.messages.upload;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.chunks.ChunksInfo;
import com.mibetro.common.messages.chunks.UploadMessageWithChunks;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;

import java.util.List;

public class LegacyWoSignatureUploadMessage extends BaseOfflineMessage implements UploadMessageWithChunks {
    private final List<StorageId> _woIds;
    private final boolean _isMultiWoMode;
    private final String _name;
    private final String _email;
    private final boolean _sendCopy;
    private ChunksInfo _chunksInfo;

    /**
     * Multi mode is fixed here from the list size. The list must hold at least one id, because
     * single mode reads element 0.
     */
    public LegacyWoSignatureUploadMessage(List<StorageId> woIds, String name, String email, boolean sendCopy) {
        _woIds = woIds;
        _name = name;
        _email = email;
        _sendCopy = sendCopy;
        _isMultiWoMode = woIds.size() > 1;
    }

    /**
     * Restores from a parcel in the same order writeToParcel writes.
     */
    private LegacyWoSignatureUploadMessage(ParcelReader in) {
        super(in);
        _woIds = in.<StorageId>readSerializableList();
        _name = in.readString();
        _email = in.readString();
        _sendCopy = in.readBool();
        _chunksInfo = in.<ChunksInfo>readSerializable();
        // The mode flag is stored last in the parcel and read back rather than recomputed from the
        // list.
        _isMultiWoMode = in.readBool();
    }

    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);
        out.writeSerializableList(_woIds);
        out.writeString(_name);
        out.writeString(_email);
        out.writeBool(_sendCopy);
        out.writeSerializable(_chunksInfo);
        out.writeBool(_isMultiWoMode);
    }

    @Override
    public void setChunksInfo(ChunksInfo chunksInfo) {
        _chunksInfo = chunksInfo;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        _chunksInfo.fillRequest7x(request);
        if (_isMultiWoMode) {
            // Example: three storage ids are resolved in order to their current server ids, then
            // joined by StringTools.joinIdsArray into the single "pids" attribute.
            final int[] woIds = new int[_woIds.size()];
            for (int i = 0; i < _woIds.size(); i++) {
                StorageId storageId = _woIds.get(i);
                woIds[i] = getContext().getWorkOrderManager().getAnyWoByStorageId(storageId).getServerId();
            }
            request.attribute("pids", StringTools.joinIdsArray(woIds));
        } else {
            request.attribute("pid", getContext().getWorkOrderManager().getAnyWoByStorageId(_woIds.get(0)).getServerId());
        }
        request.attribute("cce", _email);
        request.attribute("ccn", _name);
        request.attribute("se", _sendCopy);
    }

    @Override
    public final void handleResponse(XmlResponseElement response) throws MissingLocalObjectException {
        super.handleResponse(response);
        if (_isMultiWoMode) {
            // In multi mode, each "d" child carries one work order's result; in single mode, the
            // attributes sit on the response element itself.
            for (XmlResponseElement c : response.getChildren("d")) {
                handleWoUpdate(c);
            }
        } else {
            handleWoUpdate(response);
        }

    }

    private void handleWoUpdate(XmlResponseElement c) {
        WorkOrderManager woManager = getContext().getWorkOrderManager();
        // The work order is found by the server id the response reports, not by the ids stored in
        // this message.
        final WorkOrder workOrder = woManager.getAnyWoByStorageId(StorageId.fromServerId(c.getIntAttribute("pid")));
        // The document id is under "id" in multi-mode children but under "xwd" in a single-mode
        // response.
        int wodId = c.getIntAttribute(_isMultiWoMode ? "id" : "xwd");
        workOrder.setSignatureAttachmentServerId(wodId);
        // The local attachment id is cleared to 0 once the server id is recorded.
        workOrder.setSignatureAttachmentLocalId(0);
        workOrder.setCachedSignatureDocumentId(wodId);
        workOrder.setConcurrencyId(c.getIntAttribute("pcid"));
        woManager.saveWorkOrderToDB(workOrder);
    }

    @Override
    public String getTagName() {
        return "uwsign";
    }
}
