/*
 * Sends a work order sub-type change as xu, optionally with a contact. The short constructor
 * passes contact id 0 with null name and address, and fillRequest then leaves out the contact
 * attributes.
 */
package com.mibetro.corrigonet.wo.update;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;

public class WOUpdateTypeMessage extends BaseWOUpdateMessage {
    private final int _subTypeId;
    private final int _contactId;
    private final String _contactName;
    private final String _contactAddress;

    public WOUpdateTypeMessage(StorageId storageId, int subTypeId) {
        // Contact id 0 here is what makes fillRequest skip xct, cn and cp.
        this(storageId, subTypeId, 0, null, null);
    }

    public WOUpdateTypeMessage(StorageId storageId, int subTypeId, int contactId, String contactName, String contactAddress) {
        super(storageId);
        _subTypeId = subTypeId;
        _contactId = contactId;
        _contactName = contactName;
        _contactAddress = contactAddress;
    }

    private WOUpdateTypeMessage(ParcelReader reader) {
        super(reader);
        _subTypeId = reader.readInt();
        _contactId = reader.readInt();
        _contactName = reader.readString();
        _contactAddress = reader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        // All four fields are written whatever the contact id, so the reader constructor always
        // reads the same sequence.
        writer.writeInt(_subTypeId);
        writer.writeInt(_contactId);
        writer.writeString(_contactName);
        writer.writeString(_contactAddress);
    }

    @Override
    public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
        super.fillRequest(xmlRequest);
        xmlRequest
            .attribute("xu", _subTypeId);

        // Only a positive contact id sends the contact attributes; for example, id 0 from the
        // short constructor sends just xu.
        if (_contactId > 0) {
            xmlRequest.attribute("xct", _contactId);
            xmlRequest.attribute("cn", _contactName);
            xmlRequest.attribute("cp", _contactAddress);
        }
    }
}
