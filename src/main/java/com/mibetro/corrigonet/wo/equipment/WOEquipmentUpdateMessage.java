/*
 * Sends a work order equipment change to the server under the "uewo" message name and applies flag
 * data from the reply to the work order. The request carries the asset id, type, comment and the
 * four code ids as short attributes. The response updates the flag reason directly for older
 * servers, and passes each child element to the work order manager.
 */
package com.mibetro.corrigonet.wo.equipment;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.wo.WOChildUpdateMessage;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

public class WOEquipmentUpdateMessage extends WOChildUpdateMessage<WOEquipment>
{
    public WOEquipmentUpdateMessage(Operation oper, WOEquipment obj)
    {
        super(oper, obj, WOEquipment.class, "uewo");
    }

    public WOEquipmentUpdateMessage(ParcelReader reader) {
        super(reader);
    }

    @Override
    public void fillUpdateXml(WOEquipment data, XmlRequest xmlRequest)
    {
        // The short attribute names are the keys the server reads for each equipment field;
        // renaming one would make the server miss that value.
        xmlRequest.attribute("xa", data.getAssetId());
        xmlRequest.attribute("t", data.getType().toServerValue());
        xmlRequest.attribute("c", data.getComment());
        xmlRequest.attribute("fcId", data.getFailureCategoryId());
        xmlRequest.attribute("pcId", data.getProblemCodeId());
        xmlRequest.attribute("ccId", data.getCauseCodeId());
        xmlRequest.attribute("rcId", data.getRemedyCodeId());
    }

    @Override
    public void onHandleResponse(XmlResponseElement element,
                                 WOEquipment updatedObj,
                                 WorkOrder workOrder)
    {
        super.onHandleResponse(element, updatedObj, workOrder);

        // Servers without multiple flags support send a single flag reason id
        if (!ServerVersionHelper.isMultipleFlagsSupported(
                getContext().getSession().getServerVersion())) {
            // The value -1 stands for a missing "xfr" attribute, so the work order's flag reason
            // is changed only when the server actually sent one.
            int reasonId = element.getIntAttribute("xfr", -1);
            if (reasonId != -1) {
                workOrder.setFlagReasonId(reasonId);
            }
        }
        WorkOrderManager workOrderManager = getContext().getWorkOrderManager();

        // Every child element is offered to the manager, which decides which ones are flag updates
        // for this work order.
        for (XmlResponseElement child : element.getChildren()) {
            workOrderManager.tryHandleUpdateFlagsResponse(workOrder, child);
        }
    }
}
