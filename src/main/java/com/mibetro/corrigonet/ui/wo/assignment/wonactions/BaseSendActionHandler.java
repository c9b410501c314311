/*
 * Shared base for the send-style work order actions; it adds only a fixed title resource on top of
 * the base handler's storage, parceling and dispatch.
 */
package com.mibetro.corrigonet.ui.wo.assignment.wonactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;

public abstract class BaseSendActionHandler extends BaseWonActionHandler {
    public BaseSendActionHandler(StorageId woStorageId, String comment) {
        super(woStorageId, comment);
    }

    public BaseSendActionHandler(ParcelReader reader) {
        super(reader);
    }

    public int getTitleResId() {
        return 2131822440;
    }
}
