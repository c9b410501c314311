/*
 * Fetches the server's current pending time-card item with an empty "tcpi" request and reconciles
 * the single local pending item with the reply. updatePendingRecord is static, so
 * BaseClockInOutMessage can apply the same reconciliation to a concurrency-conflict reply without
 * sending this message.
 */
package com.mibetro.corrigonet.timecard;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.database.OrmFromXmlExtension;

import mibetro.enterprise.database.orm.table.OrmPendingTimeCardItem;

import timber.log.Timber;

public class PendingTimeCardItemMessage extends BaseOfflineMessage {

    private static final String TAG = "PendingTimeCardItemMessage";


    public PendingTimeCardItemMessage() {
    }

    private PendingTimeCardItemMessage(ParcelReader reader) {
        super(reader);
    }

    /**
     * An id of 0, or a missing id, means the server reports no pending item, so any local item is
     * flagged deleted and saved. A nonzero id with no local item creates a fresh item. A nonzero
     * id that differs from the local item's server id first flags the local item deleted. For
     * example, a local item with server id 7 and a reply id of 9 saves item 7 as deleted, then
     * fills a new item from the reply. In both nonzero cases the item is then updated from the XML
     * and saved.
     */
    public static void updatePendingRecord(MibetroContext context, XmlResponseElement responseItem) {
        TimeCardManager timeCardManager = context.getTimeCardManager();
        int pendingItemId = responseItem.getIntAttribute("id", 0);
        OrmPendingTimeCardItem pendingTimeCardItem = timeCardManager.getPendingItem();
        if (pendingItemId != 0) {
            if (pendingTimeCardItem == null) {
                pendingTimeCardItem = new OrmPendingTimeCardItem();
            } else if (pendingTimeCardItem.getServerId() != pendingItemId) {
                Timber.w("Current pending time item is wrong  %s",
                        pendingTimeCardItem.getServerId());
                pendingTimeCardItem.setDeleted(true);
                timeCardManager.savePendingItem(pendingTimeCardItem);
                pendingTimeCardItem = new OrmPendingTimeCardItem();
            }
            OrmFromXmlExtension.updateFromXml(pendingTimeCardItem, responseItem);
            timeCardManager.savePendingItem(pendingTimeCardItem);
        } else {
            if (pendingTimeCardItem != null) {
                pendingTimeCardItem.setDeleted(true);
                timeCardManager.savePendingItem(pendingTimeCardItem);
            }
        }
    }

    @Override
    public void handleResponse(XmlResponseElement responseItem) throws MissingLocalObjectException {
        super.handleResponse(responseItem);
        // The base handling runs before the local record is reconciled.
        updatePendingRecord(getContext(), responseItem);
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
    }

    @Override
    public String getTagName() {
        return "tcpi";
    }
}
