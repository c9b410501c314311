/*
 * Online list data source that builds its request messages from a stored message class, so one
 * class serves any message type. The class travels through parcels: the reading constructor takes
 * it after the base state, and writeToParcelBeforeFilter writes it after the base state, so the
 * two orders match.
 */
package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.Tools;
import com.mibetro.common.messages.BaseOnlineListMessage;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public final class SimpleOnlineListDataSource<T extends OnlineListDataObject, MessageT extends BaseOnlineListMessage<T>>
        extends BaseOnlineListDataSourceWithSimpleDataHolder<T, MessageT> {


    private final Class<MessageT> _messageClass;

    public SimpleOnlineListDataSource(ParcelReader reader) {
        super(reader);
        //noinspection unchecked
        _messageClass = reader.readSerializedClassObject();
    }

    public SimpleOnlineListDataSource(Class<MessageT> messageClass) {
        super();
        _messageClass = messageClass;
    }

    @Override
    public final MessageT createMessage() {
        // Each call creates a new message instance through Tools.newPrivateInstance from the
        // stored class.
        return Tools.newPrivateInstance(_messageClass);
    }

    @Override
    public void writeToParcelBeforeFilter(ParcelWriter writer) {
        super.writeToParcelBeforeFilter(writer);
        // Must stay after the super call so the write order mirrors the read order in the parcel
        // constructor.
        writer.writeSerializedClassObject(_messageClass);
    }
}
