/*
 * Requests a new acknowledge-by date for a work order, sent under ackbd through the shared SLA
 * date handling.
 */
package com.mibetro.corrigonet.wo.update;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;

public class WOUpdateAcknowledgeByDateMessage extends BaseWOUpdateSLADateMessage {
    public WOUpdateAcknowledgeByDateMessage(StorageId storageId, long date) {
        super(storageId, date);
    }

    private WOUpdateAcknowledgeByDateMessage(ParcelReader reader) {
        super(reader);
    }


    @Override
    public String getDateAttributeName() {
        return "ackbd";
    }
}
