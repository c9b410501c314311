/*
 * Sends a clock-in ("tcci") for a pending time-card item. The constructor copies the start time,
 * labor code, work zone and comment from the item, so the request carries the values as they were
 * when the message was queued, even if the item changes later. The server's reply is copied back
 * onto the same pending item, which is then saved.
 */
package com.mibetro.corrigonet.timecard;

import android.location.Location;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.database.OrmFromXmlExtension;

import mibetro.enterprise.database.orm.table.OrmPendingTimeCardItem;

public class ClockInMessage extends BaseClockInOutMessage {
    /**
     * The start time is sent with attributeLocalTime, as local time.
     */
    private final long _startDateTime;
    private final int _laborCodeId;
    private final int _workZoneId;
    private final String _comment;

    public ClockInMessage(OrmPendingTimeCardItem pendingTimeCardItem, Location location) {
        super(pendingTimeCardItem, location);
        _startDateTime = pendingTimeCardItem.getLocalStartDateTime();
        _laborCodeId = pendingTimeCardItem.getLaborCodeId();
        _workZoneId = pendingTimeCardItem.getWorkZoneId();
        _comment = pendingTimeCardItem.getComment();
    }

    /**
     * These fields are read after the base class's fields, in the same order that writeToParcel
     * writes them. Any change to one side must be mirrored on the other.
     */
    private ClockInMessage(ParcelReader reader) {
        super(reader);
        _startDateTime = reader.readLong();
        _laborCodeId = reader.readInt();
        _workZoneId = reader.readInt();
        _comment = reader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeLong(_startDateTime);
        writer.writeInt(_laborCodeId);
        writer.writeInt(_workZoneId);
        writer.writeString(_comment);
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        // The base class adds location and id/cid first, then the clock-in attributes follow.
        super.fillRequest(request);
        request.attributeLocalTime("sd", _startDateTime);
        request.attribute("xlc", _laborCodeId);
        request.attribute("xcm", _workZoneId);
        request.attribute("c", _comment);
    }

    @Override
    public void handleResponse(XmlResponseElement responseItem, TimeCardManager timeCardManager, OrmPendingTimeCardItem pendingTimeCardItem) {
        // The item is updated from the response XML before it is saved, so the save stores the
        // server's values.
        OrmFromXmlExtension.updateFromXml(pendingTimeCardItem, responseItem);
        timeCardManager.savePendingItem(pendingTimeCardItem);
    }

    @Override
    public String getTagName() {
        return "tcci";
    }


}
