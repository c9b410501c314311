/*
 * A single message that sends one work-order action to the server and applies the reply locally.
 * Serialising and reply handling go through an ActionMessageDelegate. At each step the WO is
 * looked up again by storage ID. The reply's "s" attribute sets the status, a pickup assigns an
 * unassigned WO to the current user, and the WO is then saved.
 */
package com.mibetro.corrigonet.action;

import android.location.Location;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult;
import com.mibetro.corrigonet.ui.wo.actions.actions.VisitCheckInOutResult;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;

/*package*/ class OnlineActionMessage extends BaseSingleMessage {
    private final ActionMessageDelegate _messageDelegate;

    public OnlineActionMessage(StorageId wo, Action action,
                               long date, long utcOffset, WorkOrder.Status status,
                               WorkOrder.Status oldStatus,
                               ActionValidationResult actionValidationResult,
                               Location location) {
        // The dependency attribute is keyed by the WO's storage ID.
        super(new WoIdDependencyAttribute(wo));
        _messageDelegate = new ActionMessageDelegate(wo, action, date, utcOffset,
                status, oldStatus, actionValidationResult, location);
    }

    public void setComments(String comments) {
        _messageDelegate.setComments(comments);
    }

    @Override
    public String getTagName() {
        return "wa";
    }

    @Override
    public void fillRequest(XmlRequest xmlSerializer) throws MissingLocalObjectException {
        StorageId storageId = _messageDelegate.getStorageId();
        // The WO is looked up when the request is written, so the request reflects local state at
        // send time rather than when the message was created.
        WorkOrder wo = getContext().getWorkOrderManager().getAnyWoByStorageId(storageId);
        _messageDelegate.fillRequest(getContext(), xmlSerializer, wo);
        xmlSerializer.attribute("aa", 1);
    }

    @Override
    public void handleResponse(XmlResponseElement responseElement) throws MissingLocalObjectException {
        // The base handling runs first.
        super.handleResponse(responseElement);

        StorageId storageId = _messageDelegate.getStorageId();
        WorkOrderManager wom = getContext().getWorkOrderManager();
        WorkOrder wo = wom.getAnyWoByStorageId(storageId);
        // The status from the reply is set before the delegate handles the response, so the
        // delegate sees the new status.
        WorkOrder.Status newStatus = WorkOrder.Status.valueOf(responseElement.getIntAttribute("s"));
        wo.setStatus(newStatus);

        _messageDelegate.handleResponse(getContext(), responseElement, wom, wo, null);

        // Assignment is checked after the delegate runs; only a PICKUP action assigns an
        // unassigned WO.
        if (wo.isUnassigned() && _messageDelegate.getAction() == Action.PICKUP) {
            wom.assignWoToCurrentUser(wo);
        }
        // The WO is saved once, after all changes from the reply are applied.
        wom.saveWorkOrderToDB(wo);
    }

    public VisitCheckInOutResult getVisitCheckInOutResult() {
        return _messageDelegate.getVisitCheckInOutResult();
    }
}
