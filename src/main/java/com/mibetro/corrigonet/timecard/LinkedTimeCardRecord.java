/*
 * Holds one time-card row from an online list reply, filled from the attributes id, d, sd, xlc and
 * xts. The same five fields are carried through the parcel in a fixed order. Duration, labor code
 * and start time are exposed through the WoLaborSyncCheckData interface for
 * WoLaborSyncCheckHelper.
 */
package com.mibetro.corrigonet.timecard;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

public class LinkedTimeCardRecord implements OnlineListDataObject, WoLaborSyncCheckHelper.WoLaborSyncCheckData {
    private int _serverId;
    private int _duration;
    private long _startDateTime;
    private int _laborCodeId;
    private TimeCardStatus _status;

    public LinkedTimeCardRecord() {
    }

    /**
     * The fields are read in the order that writeToParcel writes them: server id, duration, start
     * time, labor code, then status.
     */
    private LinkedTimeCardRecord(ParcelReader reader) {
        _serverId = reader.readInt();
        _duration = reader.readInt();
        _startDateTime=reader.readLong();
        _laborCodeId = reader.readInt();
        // Status is stored as a serializable enum value in the parcel, rather than as its int
        // code.
        _status = reader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeInt(_serverId);
        writer.writeInt(_duration);
        writer.writeLong(_startDateTime);
        writer.writeInt(_laborCodeId);
        writer.writeSerializable(_status);
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement wotlRow) {
        _serverId = wotlRow.getIntAttribute("id");
        _duration = wotlRow.getIntAttribute("d");
        _startDateTime = wotlRow.getDateAttribute("sd");
        _laborCodeId = wotlRow.getIntAttribute("xlc");
        // The raw integer code in xts is mapped to a status through TimeCardStatus.fromInt.
        _status = TimeCardStatus.fromInt(wotlRow.getIntAttribute("xts"));
    }

    public TimeCardStatus getStatus() {
        return _status;
    }

    public int getServerId() {
        return _serverId;
    }

    @Override
    public int getDuration() {
        return _duration;
    }

    @Override
    public int getLaborCodeId() {
        return _laborCodeId;
    }

    @Override
    public long getStartDateTime() {
        return _startDateTime;
    }
}
