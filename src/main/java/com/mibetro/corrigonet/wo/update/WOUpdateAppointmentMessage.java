/*
 * Sends an appointment change for a work order made of a PTE type id and an optional start date.
 */
package com.mibetro.corrigonet.wo.update;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.wo.WorkOrder;

public class WOUpdateAppointmentMessage extends BaseWOUpdateMessage {
    private final WorkOrder.PteType _pteType;
    private final long _date;

    public WOUpdateAppointmentMessage(StorageId storageId, WorkOrder.PteType pteType, long date) {
        super(storageId);
        _pteType = pteType;
        _date = date;
    }

    private WOUpdateAppointmentMessage(ParcelReader reader) {
        super(reader);
        // Fields are read in the order writeToParcel writes them: type first, then date.
        _pteType = (WorkOrder.PteType)reader.readSerializable();
        _date = reader.readLong();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeSerializable(_pteType);
        writer.writeLong(_date);
    }

    @Override
    public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
        super.fillRequest(xmlRequest);
        // A date of zero or less counts as absent, so sd is left out and only the type attribute
        // xa is sent.
        if (_date > 0)
            xmlRequest.attributeLocalTime("sd", _date);
        xmlRequest.attribute("xa", _pteType.getId());
    }
}
