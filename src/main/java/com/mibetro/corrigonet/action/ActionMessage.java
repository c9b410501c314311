/*
 * Queues one work order action for offline sending and hands the action's fields, request
 * attributes and response parsing to an ActionMessageDelegate. It depends on the work order
 * through its storage id. It can carry an extra note message, which is sent only with a COMPLETE
 * action. Around a server call, fillRequest looks up the work order and writes the request, and
 * handleResponse applies the reply and saves the work order.
 */
package com.mibetro.corrigonet.action;

import android.location.Location;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult;
import com.mibetro.corrigonet.wo.WONoteMessage;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrder.Status;
import com.mibetro.corrigonet.wo.WorkOrderManager;

class ActionMessage extends BaseOfflineMessage {
    private final ActionMessageDelegate _messageDelegate;
    /**
     * Optional. When it is set, the delegate's handleResponse requires an "n" response element and
     * throws if that element is absent.
     */
    private WONoteMessage _noteMsg = null;

    public ActionMessage(StorageId storageId, final Action action,
                         final long currentServerTime, final long currentLocalTime, final Status oldStatus,
                         final Status newStatus, final ActionValidationResult actionValidationResult,
                         final Location location) {
        super(new WoIdDependencyAttribute(storageId));

        _messageDelegate = new ActionMessageDelegate(storageId, action, currentServerTime,
                currentLocalTime, oldStatus, newStatus, actionValidationResult, location);
    }

    /**
     * Reads the delegate and then the note, in the same order writeToParcel writes them. Changing
     * only one side breaks the restoring of queued messages.
     */
    private ActionMessage(ParcelReader reader) {
        super(reader);
        _messageDelegate = (ActionMessageDelegate) reader.readMibetroParcelable();
        _noteMsg = (WONoteMessage) reader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeMibetroParcelable(_messageDelegate);
        writer.writeMibetroParcelable(_noteMsg);
    }

    public void setRepairCodeId(long id) {
        _messageDelegate.setRepairCodeId(id);
    }
    
    public void setComments(final String comments) {
        _messageDelegate.setComments(comments);
    }

    public void setNoteMessage(final WONoteMessage noteMessage) {
        _noteMsg = noteMessage;
    }

    public void setActionReasonId(long reasonId) {
        _messageDelegate.setActionReasonId(reasonId);
    }

    public void setFlagReasonId(long reasonId) {
        _messageDelegate.setFlagReasonId(reasonId);
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        StorageId workOrderStorageId = _messageDelegate.getStorageId();
        // The work order is looked up again at send time rather than held, so the request uses its
        // current server id and concurrency id.
        WorkOrder wo = getContext().getWorkOrderManager().getAnyWoByStorageId(workOrderStorageId);

        _messageDelegate.fillRequest(getContext(), request, wo);

        // The note is added as a child element only for COMPLETE. For other actions, a note that
        // has been set is still parcelled but is not added to the request.
        if (_messageDelegate.getAction() == Action.COMPLETE && _noteMsg != null) {
            _noteMsg.setContext(getContext());
            request.addChild(_noteMsg.getRequest());
        }
    }

    @Override
    public void handleResponse(XmlResponseElement response) throws MissingLocalObjectException {
        super.handleResponse(response);

        StorageId workOrderStorageId = _messageDelegate.getStorageId();
        WorkOrderManager workOrderManager = getContext().getWorkOrderManager();
        WorkOrder wo = workOrderManager.getAnyWoByStorageId(workOrderStorageId);
        
        MibetroContext context = getContext();
        _messageDelegate.handleResponse(context, response, workOrderManager, wo, _noteMsg);
        // Saved after the delegate updates the concurrency id, check-in id and counts, so those
        // changes persist locally.
        workOrderManager.saveWorkOrderToDB(wo);
    }

    @Override
    public String getTagName() {
        return "wa";
    }
}
