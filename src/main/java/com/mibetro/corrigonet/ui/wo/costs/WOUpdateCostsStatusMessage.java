/*
 * Work-order update message that carries a cost status id and a note. It can be stored in a
 * parcel, and it adds both values as attributes to the XML request after the base update fields.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.wo.update.BaseWOUpdateMessage;

public class WOUpdateCostsStatusMessage extends BaseWOUpdateMessage {
    private final int _statusId;
    private final String _note;

    public WOUpdateCostsStatusMessage(StorageId woId, int statusId, String note) {
        super(woId);
        _statusId = statusId;
        _note = note;
    }

    /**
     * Reads the status id and then the note after the superclass part, the same order
     * writeToParcel uses.
     */
    private WOUpdateCostsStatusMessage(ParcelReader parcel) {
        super(parcel);
        _statusId = parcel.readInt();
        _note = parcel.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter parcel) {
        super.writeToParcel(parcel);
        parcel.writeInt(_statusId);
        parcel.writeString(_note);
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        super.fillRequest(request);
        // Both attributes are added only after super.fillRequest returns; if it throws
        // MissingLocalObjectException, neither is written.
        request.attribute("xics", _statusId);
        request.attribute("icsn", _note);
    }
}
