/*
 * Filter that sends a parent server id as a request attribute unless it equals a sentinel meaning
 * no parent; the sentinel defaults to 0 and is parcelled with the id, so the skip rule survives a
 * round trip.
 */
package com.mibetro.common.filters;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class FilterByParentServerId extends BaseFilterBySingleAttribute {
    private final int _serverId;
    private final int _emptyServerId;

    public FilterByParentServerId(String xmlAttributeName, int serverId) {
        // Uses 0 as the sentinel, so a server id of 0 is never sent.
        this(xmlAttributeName, serverId, 0);
    }

    public FilterByParentServerId(String xmlAttributeName, int serverId, int emptyServerId) {
        super(xmlAttributeName);
        _serverId = serverId;
        _emptyServerId = emptyServerId;
    }

    private FilterByParentServerId(ParcelReader reader) {
        super(reader);
        _serverId = reader.readInt();
        _emptyServerId = reader.readInt();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeInt(_serverId);
        writer.writeInt(_emptyServerId);
    }

    @Override
    public void toXml(BaseContext baseContext, XmlRequest message) {
        // Example: id 42 with sentinel 0 adds the attribute; id 0 with sentinel 0 adds nothing.
        if(_serverId != _emptyServerId){
            message.attribute(getXmlAttributeName(), _serverId);
        }
    }
}
