/*
 * Downloads the list of work orders, passing each returned entry to the work order manager in list
 * mode. After a full reply the manager removes work orders not in the collected local ids, and the
 * time of this list update is recorded in user settings.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.settings.KnownTimeTrackedActions;

import java.util.ArrayList;
import java.util.List;

/**
 * Запрос списка WO
 */
public class WOListMessage extends BaseOfflineMessage
{
    public WOListMessage()
    {
    }

    public WOListMessage(ParcelReader in)
    {
        super(in);
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException
    {
        WorkOrderManager woMgr = getContext().getWorkOrderManager();
        long woCount = woMgr.countWorkOrders();
        // A full list "f" is asked for only when no work orders are stored locally; otherwise "c".
        request.attribute("rm", String.valueOf(woCount != 0 ? 'c' : 'f'));
    }

    @Override
    public void handleResponse(XmlResponseElement response) throws MissingLocalObjectException
    {
        super.handleResponse(response);

        // Whether to prune is decided by the mode in the response, not by what was requested.
        final boolean full = "f".equals(response.getAttributeValue("rm"));
        List<Integer> wosToKeep = new ArrayList<Integer>();

        WorkOrderManager woMgr = getContext().getWorkOrderManager();
        Iterable<XmlResponseElement> woEntries = response.getChildren("w");
        for (XmlResponseElement woEntry : woEntries)
        {
            WorkOrder wo = woMgr.handleWoResponse(woEntry, null, WorkOrderManager.WOResponseMode.WO_LIST);
            // Entries the manager returns null for add nothing to the keep list.
            if (wo != null)
            {
                wosToKeep.add(wo.getLocalId());
            }
        }

        if (full)
        {
            woMgr.removeNonMyWorkWOs(wosToKeep);
        }
        getContext().getUserSettingsManager().updateLastActionTime(KnownTimeTrackedActions.UPDATE_WO_LIST);
    }

    @Override
    public String getTagName()
    {
        return "wl";
    }
}
