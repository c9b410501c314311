/*
 * Queues an online request that adds procedures from a template to a work order for one asset,
 * then stores the procedures the server returns. fillRequest sends the three server ids under
 * short attribute names, and handleResponse finds the local work order by its server id and
 * inserts each "p" child element under it.
 */
package com.mibetro.corrigonet.ui.wo.procedure.add;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;

public class AddProcedureMessage extends BaseSingleMessage
{
    private final int _woId;
    private final int _templateId;
    private final int _assetId;

    public AddProcedureMessage(int woId, int templateId, int assetId)
    {
        _woId = woId;
        _templateId = templateId;
        _assetId = assetId;
    }

    @Override
    public String getTagName()
    {
        return "prcr";
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException
    {
        request.attribute("pid", _woId);
        request.attribute("xtmpl", _templateId);
        request.attribute("xa", _assetId);
    }

    @Override
    public void handleResponse(XmlResponseElement xmlResponse) throws MissingLocalObjectException
    {
        super.handleResponse(xmlResponse);
        // Every returned procedure attaches to the work order looked up here, after the base class
        // has handled the response first.
        WorkOrderManager woManager = getContext().getWorkOrderManager();
        WorkOrder wo = woManager.getByServerId(_woId);

        for (XmlResponseElement procedureElement: xmlResponse.getChildren("p"))
            woManager.insertProcedure(procedureElement, wo);
    }
}
