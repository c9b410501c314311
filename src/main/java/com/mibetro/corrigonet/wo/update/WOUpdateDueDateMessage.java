/*
 * Requests a new due date for a work order, sent under dd through the shared SLA date handling.
 */
package com.mibetro.corrigonet.wo.update;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;

public class WOUpdateDueDateMessage extends BaseWOUpdateSLADateMessage {
    public WOUpdateDueDateMessage(StorageId storageId, long date) {
        super(storageId, date);
    }

    private WOUpdateDueDateMessage(ParcelReader reader) {
        super(reader);
    }


    @Override
    public String getDateAttributeName() {
        return "dd";
    }
}
