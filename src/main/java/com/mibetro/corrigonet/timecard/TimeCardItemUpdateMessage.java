/*
 * Queued message, sent under tag "tciu", that asks the server to insert, update or delete one
 * TimeCardItem. It is parcelled with the base message state first, then the operation, the item
 * and the local id, and the private constructor reads them back in that same order. fillRequest
 * copies identity attributes and, except for DELETE, the editable fields from the item.
 * handleResponse runs the base handling and then, for a still-pending item, hands the response to
 * PendingTimeCardItemMessage.updatePendingRecord.
 */
package com.mibetro.corrigonet.timecard;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.data.Operation;

public class TimeCardItemUpdateMessage extends BaseSingleMessage {
    private final Operation _operation;
    private final TimeCardItem _timeCardItem;
    /**
     * Sent as the "id" for INSERT in place of a server id. It is -1 when the two-argument
     * constructor is used.
     */
    private final int _fakeLocalId;

    public TimeCardItemUpdateMessage(Operation operation, TimeCardItem timeCardItem) {
        this(operation, timeCardItem, -1);
    }

    public TimeCardItemUpdateMessage(Operation operation, TimeCardItem timeCardItem, int fakeLocalId) {
        this._operation = operation;
        this._timeCardItem = timeCardItem;
        this._fakeLocalId = fakeLocalId;
    }

    private TimeCardItemUpdateMessage(ParcelReader parcelReader) {
        super(parcelReader);

        this._operation = (Operation) parcelReader.readSerializable();
        this._timeCardItem = (TimeCardItem) parcelReader.readMibetroParcelable();
        this._fakeLocalId = parcelReader.readInt();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);

        parcelWriter.writeSerializable(_operation);
        parcelWriter.writeMibetroParcelable(_timeCardItem);
        parcelWriter.writeInt(_fakeLocalId);
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        request.attribute("rs", _operation.toString());
        // An inserted item has no server id yet, so INSERT sends the local placeholder id; every
        // other operation sends the item's server id.
        request.attribute("id", _operation == Operation.INSERT ? _fakeLocalId : _timeCardItem.getServerId());
        request.attribute("cid", _timeCardItem.getConcurrencyId());
        request.attribute("typeId", _timeCardItem.getType().getTypeId());
        // DELETE sends only rs, id, cid and typeId.
        if (_operation != Operation.DELETE) {
            request.attributeLocalTime("sd", _timeCardItem.getStartDateTime());
            // End time is left out for pending items (end 0) and for allowances, even if an
            // allowance has an end time set.
            if (!_timeCardItem.isPending() && !_timeCardItem.isAllowance()) {
                request.attributeLocalTime("ed", _timeCardItem.getEndDateTime());
            }
            request.attribute("c", StringTools.stringOrEmpty(_timeCardItem.getComment()));
            request.attribute("xlc", _timeCardItem.getLaborCodeId());
            request.attribute("xcm", _timeCardItem.getWorkZoneId());
            if (_timeCardItem.isAllowance()) {
                // toPlainString avoids exponent notation, so a quantity of 1E+1 is sent as "10".
                request.attribute("qty", _timeCardItem.getQuantity().toPlainString());
            }
        }
    }

    @Override
    public void handleResponse(XmlResponseElement response) throws MissingLocalObjectException {
        super.handleResponse(response);
        if (_timeCardItem.isPending()) {
            PendingTimeCardItemMessage.updatePendingRecord(getContext(), response);
        }
    }

    @Override
    public String getTagName() {
        return "tciu";
    }
}
