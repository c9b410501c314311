/*
 * Builds the server request for one work order's action log. The base list message prepares the
 * request and parses each "i" element into a WoActionLogItem. fillRequest adds the work order's
 * server id as "xw", looking up the work order by its local storage id when the request is filled.
 */
package com.mibetro.corrigonet.ui.wo.actionlog;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.storage.StorageId;

public class WoActionLogMessage extends SimpleOnlineListMessage<WoActionLogItem>
{
    private final StorageId _woStorageId;

    public WoActionLogMessage(final StorageId woStorageId)
    {
        super("all", WoActionLogItem.class, "i");
        _woStorageId = woStorageId;
    }

    @Override
    public void fillRequest(final XmlRequest request) throws MissingLocalObjectException
    {
        super.fillRequest(request);
        request.attribute("xw", getContext().getWorkOrderManager().getAnyWoByStorageId(_woStorageId).getServerId());
    }
}
