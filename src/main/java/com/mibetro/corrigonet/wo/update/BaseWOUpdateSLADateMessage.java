/*
 * Sends one SLA date for a work order, held as a long and written as local time under an attribute
 * name each subclass supplies.
 */
package com.mibetro.corrigonet.wo.update;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;

public abstract class BaseWOUpdateSLADateMessage extends BaseWOUpdateMessage {
    private final long _date;

    public BaseWOUpdateSLADateMessage(StorageId storageId, long date) {
        super(storageId);
        _date = date;
    }

    public BaseWOUpdateSLADateMessage(ParcelReader reader) {
        super(reader);
        // Read with readLong after the base fields, mirroring writeToParcel.
        _date = reader.readLong();
    }

    public abstract String getDateAttributeName();

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeLong(_date);
    }

    @Override
    public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
        super.fillRequest(xmlRequest);
        // No zero check is made here, so the date attribute is sent whatever its value.
        xmlRequest.attributeLocalTime(getDateAttributeName(), _date);
    }
}
