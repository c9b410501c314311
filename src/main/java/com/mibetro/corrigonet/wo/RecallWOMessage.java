/*
 * A BaseWONMessage subclass whose only addition is the "wr" tag name. The storage id, server id,
 * UTC date and comment go to the superclass, which also handles reading from a parcel.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;

public class RecallWOMessage extends BaseWONMessage {

    private RecallWOMessage(ParcelReader reader) {
        super(reader);
    }

    public RecallWOMessage(StorageId woStorageId, int woServerId, long dateUtc, String comment) {
        super(woStorageId, woServerId, dateUtc, comment);
    }

    @Override
    public String getTagName() {
        return "wr";
    }
}
