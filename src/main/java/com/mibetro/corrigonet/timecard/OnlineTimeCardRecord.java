/*
 * Holds one time-card row from an online list reply. It is filled either from XML by parseFromXml
 * or from a parcel by the reader constructor, and it can also go through Java serialization. The
 * work-order id and labor-cost id are optional in the XML and default to 0. isWORelated uses that
 * zero default to tell work-order time from other time. Server id, labor code, duration and
 * comment have setters, so a caller can edit a row after parsing it.
 */
package com.mibetro.corrigonet.timecard;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

import java.io.Serializable;

public class OnlineTimeCardRecord implements OnlineListDataObject, MibetroParcelable, Serializable {
    private int _serverId;
    private int _laborCodeId;
    private int _duration;
    private int _woServerId;
    private int _laborCostServerId;

    private String _woNumber;
    private String _comment;

    public OnlineTimeCardRecord() {
    }

    // Parcelable constructor
    public OnlineTimeCardRecord(ParcelReader reader) {
        // The fields are read in exactly the order writeToParcel writes them: five ints, then the
        // work-order number and the comment.
        _serverId = reader.readInt();
        _laborCodeId = reader.readInt();
        _duration = reader.readInt();
        _woServerId = reader.readInt();
        _laborCostServerId = reader.readInt();
        _woNumber = reader.readString();
        _comment = reader.readString();
    }

    public int getServerId() {
        return _serverId;
    }

    public void setServerId(int serverId) {
        _serverId = serverId;
    }

    public int getLaborCodeId() {
        return _laborCodeId;
    }

    public void setLaborCodeId(int laborCodeId) {
        _laborCodeId = laborCodeId;
    }

    public int getDuration() {
        return _duration;
    }

    public void setDuration(int duration) {
        _duration = duration;
    }

    public int getWoServerId() {
        return _woServerId;
    }

    public int getLaborCostServerId() {
        return _laborCostServerId;
    }

    public String getWoNumber() {
        return _woNumber;
    }

    public String getComment() {
        return _comment;
    }

    public void setComment(String comment) {
        _comment = comment;
    }

    public boolean isWORelated() {
        // For example, xw="15" gives 15 and returns true. A missing xw gives the default 0 and
        // returns false, as does any negative id.
        return _woServerId > 0;
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement timeCardRecordXml) {
        // Labor code and duration come from the attributes xl and l, which differ from the names
        // used in the clock-in request.
        _serverId = timeCardRecordXml.getIntAttribute("id");
        _laborCodeId = timeCardRecordXml.getIntAttribute("xl");
        _duration = timeCardRecordXml.getIntAttribute("l");
        // The default of 0 means "no work order" when the attribute is absent.
        _woServerId = timeCardRecordXml.getIntAttribute("xw", 0);
        _laborCostServerId = timeCardRecordXml.getIntAttribute("xi", 0);
        _woNumber = timeCardRecordXml.getAttributeValue("n");
        _comment = timeCardRecordXml.getAttributeValue("c");
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeInt(_serverId);
        writer.writeInt(_laborCodeId);
        writer.writeInt(_duration);
        writer.writeInt(_woServerId);
        writer.writeInt(_laborCostServerId);
        writer.writeString(_woNumber);
        writer.writeString(_comment);
    }
}
