/*
 * Represents one row of a historical work order list. It is filled either by parseFromXml after
 * the no-argument constructor, or from a parcel. parseFromXml sets only the number, description,
 * id, created date and status. The check-in start date and assignment type are left at 0 and null
 * there, and are parcelled as such.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

public class HistoricalWorkOrder implements OnlineListDataObject {

    private int _serverId;
    private String _number;
    private String _description;
    private long _dateCreated;
    private WorkOrder.Status _status;
    private long _localCheckInStartDateUtc;
    private AssignmentType _assignmentType;

    public HistoricalWorkOrder() {
    }

    public HistoricalWorkOrder(ParcelReader parcel) {
        _serverId = parcel.readInt();
        _number = parcel.readString();
        _description = parcel.readString();
        _dateCreated = parcel.readLong();
        // The status is parcelled by its name and restored with valueOf(String), whereas
        // parseFromXml maps it from a number.
        _status = WorkOrder.Status.valueOf(parcel.readString());
        _localCheckInStartDateUtc = parcel.readLong();
        _assignmentType = (AssignmentType) parcel.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcel) {
        parcel.writeInt(_serverId);
        parcel.writeString(_number);
        parcel.writeString(_description);
        parcel.writeLong(_dateCreated);
        // The status must be set before writing, since toString is called on it.
        parcel.writeString(_status.toString());
        parcel.writeLong(_localCheckInStartDateUtc);
        parcel.writeSerializable(_assignmentType);
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement xmlData) {
        _number = xmlData.getAttributeValue("n");
        _description = xmlData.getAttributeValue("d");
        _serverId = xmlData.getIntAttribute("id");
        // The created date is 0 when "cd" is missing.
        _dateCreated = xmlData.getDateAttribute("cd", 0);
        _status = WorkOrder.Status.valueOf(xmlData.getIntAttribute("s"));
    }

    public WorkOrder.Status getStatus() {
        return _status;
    }

    public void setStatus(WorkOrder.Status status) {
        _status = status;
    }

    public int getServerId() {
        return _serverId;
    }

    public String getNumber() {
        return _number;
    }

    public String getDescription() {
        return _description;
    }

    public long getDateCreated() {
        return _dateCreated;
    }
}
