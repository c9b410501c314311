/*
 * Sends a new contact for a work order: its id, name and address go out as xct, cn and cp after
 * the base id and concurrency attributes. The three values are parcelled as int, string and
 * string, and are read back in that same order.
 */
package com.mibetro.corrigonet.wo.update;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;

public class WOUpdateContactMessage extends BaseWOUpdateMessage {
    private final int _contactId;
    private final String _contactName;
    private final String _contactAddress;

    public WOUpdateContactMessage(StorageId storageId, int contactId, String contactName, String contactAddress) {
        super(storageId);
        _contactId = contactId;
        _contactName = contactName;
        _contactAddress = contactAddress;
    }

    private WOUpdateContactMessage(ParcelReader reader) {
        super(reader);
        _contactId = reader.readInt();
        _contactName = reader.readString();
        _contactAddress = reader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeInt(_contactId);
        writer.writeString(_contactName);
        writer.writeString(_contactAddress);
    }

    @Override
    public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
        super.fillRequest(xmlRequest);
        // All three attributes are sent unconditionally, unlike WOUpdateTypeMessage, which sends
        // them only for a positive contact id.
        xmlRequest.attribute("xct", _contactId);
        xmlRequest.attribute("cn", _contactName);
        xmlRequest.attribute("cp",  _contactAddress);
    }
}
