/*
 * Requests a new on-site-by date for a work order, sent under osbd through the shared SLA date
 * handling.
 */
package com.mibetro.corrigonet.wo.update;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;

public class WOUpdateOnSiteByDateMessage extends BaseWOUpdateSLADateMessage {
    public WOUpdateOnSiteByDateMessage(StorageId storageId, long date) {
        super(storageId, date);
    }

    private WOUpdateOnSiteByDateMessage(ParcelReader reader) {
        super(reader);
    }


    @Override
    public String getDateAttributeName() {
        return "osbd";
    }
}
