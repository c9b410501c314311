/*
 * Batch of offline messages that is itself an offline message, so a whole batch can be queued as
 * one row.
 */
package com.mibetro.common.queue;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class OfflineBatchMessage extends GenericBatchMessage<OfflineMessage> implements OfflineMessage {

    public OfflineBatchMessage() {
        super();
    }

    public OfflineBatchMessage(ParcelReader parcelReader) {
        super(parcelReader);
        // The read order must mirror writeToParcel: base fields first, then the typed message
        // list.
        _messages = parcelReader.readTypedList();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeTypedList(_messages);
    }
}
