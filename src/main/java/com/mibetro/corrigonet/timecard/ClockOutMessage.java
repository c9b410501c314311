/*
 * Sends a clock-out ("tcco") for a pending time-card item. The end time is passed in by the caller
 * rather than read from the item. Once the server replies, the local pending item is deleted.
 */
package com.mibetro.corrigonet.timecard;

import android.location.Location;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

import mibetro.enterprise.database.orm.table.OrmPendingTimeCardItem;

public class ClockOutMessage extends BaseClockInOutMessage {
    private final long _endDateTime;

    public ClockOutMessage(OrmPendingTimeCardItem pendingTimeCardItem, long endDateTime, Location location) {
        super(pendingTimeCardItem, location);
        // The end time is kept apart from the item and parcelled after the base fields.
        _endDateTime = endDateTime;
    }

    private ClockOutMessage(ParcelReader reader) {
        super(reader);
        _endDateTime = reader.readLong();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeLong(_endDateTime);
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        super.fillRequest(request);
        request.attributeLocalTime("ed", _endDateTime);
    }

    @Override
    public void handleResponse(XmlResponseElement responseItem, TimeCardManager timeCardManager, OrmPendingTimeCardItem pendingTimeCardItem) {
        // A successful reply removes the pending item, so it is not offered for another clock-out.
        getContext().getTimeCardManager().deletePendingItem(pendingTimeCardItem);
    }

    @Override
    public String getTagName() {
        return "tcco";
    }
}
