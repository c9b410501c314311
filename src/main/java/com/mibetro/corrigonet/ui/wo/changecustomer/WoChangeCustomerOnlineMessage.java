/*
 * Online request that sets a new customer location, and optionally a contact, on a work order on
 * the server. fillRequest writes the order's server id and concurrency id plus the location and
 * contact attributes under the wcc tag. handleResponse passes the server reply to the work order
 * manager for the order with that server id, in WO_DETAILS mode.
 */
package com.mibetro.corrigonet.ui.wo.changecustomer;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.newwo.contact.NewWoContactDataHolder;
import com.mibetro.corrigonet.newwo.steps.BaseCustomerLocationStep;
import com.mibetro.corrigonet.wo.WorkOrderManager;

public class WoChangeCustomerOnlineMessage extends BaseSingleMessage {

    private final int _woServerId;

    private final int _woCid;

    private final BaseCustomerLocationStep.CustomerLocation _customerLocation;

    private final NewWoContactDataHolder _contact;

    public WoChangeCustomerOnlineMessage(int woServerId, int woCid, BaseCustomerLocationStep.CustomerLocation customerLocation, NewWoContactDataHolder contactData) {
        _woServerId = woServerId;
        _woCid = woCid;
        _customerLocation = customerLocation;
        _contact = contactData;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        request.attribute("id", _woServerId);
        request.attribute("cid", _woCid);
        // The customer location must be non-null here, since both its server id and its location
        // asset id are read unconditionally.
        request.attribute("lid", _customerLocation.getServerId());
        request.attribute("xcspu", _customerLocation.getLocationAssetId());
        // Contact attributes are left out entirely when no contact was collected.
        if (_contact != null) {
            request.attribute("xct", _contact.getContactId());
            request.attribute("cn", _contact.getName());
            request.attribute("cp", _contact.getAddress());
        }
    }

    @Override
    public void handleResponse(XmlResponseElement responseElement) throws MissingLocalObjectException {
        // The base handling runs first; then the reply is applied to the order identified by the
        // server id stored at construction.
        super.handleResponse(responseElement);
        getContext().getWorkOrderManager().handleWoResponse(responseElement, StorageId.fromServerId(_woServerId), WorkOrderManager.WOResponseMode.WO_DETAILS);
    }

    @Override
    public String getTagName() {
        return "wcc";
    }
}
