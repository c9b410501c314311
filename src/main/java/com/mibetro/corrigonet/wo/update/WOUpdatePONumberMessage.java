/*
 * Sends a new purchase order number for a work order under the po attribute, after the shared id
 * and concurrency attributes.
 */
package com.mibetro.corrigonet.wo.update;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;

public class WOUpdatePONumberMessage extends BaseWOUpdateMessage {
    private final String _poNumber;

    public WOUpdatePONumberMessage(StorageId storageId, String poNumber) {
        super(storageId);
        _poNumber = poNumber;
    }

    private WOUpdatePONumberMessage(ParcelReader reader) {
        super(reader);
        // Read as a string after the base fields, matching writeToParcel.
        _poNumber = reader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeString(_poNumber);
    }

    @Override
    public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
        super.fillRequest(xmlRequest);
        xmlRequest.attribute("po", _poNumber);
    }
}
