/*
 * Holds the details of one impairment and its list of notifications, built either from a server
 * XML element or from a parcel. parseFromXml rejects a response whose id differs from the
 * requested one. It always reads the community and type ids and the notification list, but reads
 * the descriptive fields only when the id is nonzero. The parcel constructor and writeToParcel
 * handle the fields in the same fixed order, with the notification list first and the status last
 * as a serializable.
 */
package com.mibetro.corrigonet.ui.impairments;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

import java.util.ArrayList;
import java.util.List;

public class ImpairmentDetails implements MibetroParcelable {
    /**
     * Starts as an empty list so a default-constructed instance has no notifications. Both the
     * parcel constructor and parseFromXml replace it.
     */
    private List<ImpairmentNotification> _notifications = new ArrayList<>();

    private int _id;
    private int _communityId;
    private int _typeId;
    private String _typeDisplayableName;
    private String _description;
    private String _reason;
    private long _startDate;
    private int _duration;
    private int _creatorEmployeeId;
    private String _creatorEmployeeName;
    private String _communityAddress;
    private ImpairmentStatus _status;

    public ImpairmentDetails() {
    }

    /**
     * The read order must mirror writeToParcel exactly; adding or reordering a field on one side
     * without the other shifts every later value.
     */
    public ImpairmentDetails(ParcelReader in) {
        _notifications = in.readTypedList();

        _id = in.readInt();
        _communityId = in.readInt();
        _typeId = in.readInt();
        _typeDisplayableName = in.readString();
        _description = in.readString();
        _reason = in.readString();
        _startDate = in.readLong();
        _duration = in.readInt();
        _creatorEmployeeId = in.readInt();
        _creatorEmployeeName = in.readString();
        _communityAddress = in.readString();
        _status = (ImpairmentStatus) in.readSerializable();
    }

    public static ImpairmentDetails parseFromXml(Session session, XmlResponseElement xmlElement, final int expectedImpId) {
        final int impId = xmlElement.getIntAttribute("id");
        // The check ties the response to the request: if the request used id 42 and the response
        // says 7, an IllegalStateException is thrown and nothing is built.
        if (expectedImpId != impId) {
            throw new IllegalStateException("Unexpected impairment id in server response: expected " + expectedImpId +
                    ", received " + impId + ".");
        }

        ImpairmentDetails result = new ImpairmentDetails();
        result._id = impId;
        result._communityId = xmlElement.getIntAttribute("xcm");
        result._typeId = xmlElement.getIntAttribute("xit");
        // With id 0, only the id, community, type and notifications are filled. Type name,
        // description, reason, creator, address and status stay null, and start date, duration and
        // creator id stay 0.
        if (impId != 0) {
            result._typeDisplayableName = xmlElement.getAttributeValue("it");
            result._description = xmlElement.getAttributeValue("d");
            result._reason = xmlElement.getAttributeValue("r");
            // A missing start attribute yields 0 instead of failing.
            result._startDate = xmlElement.getDateAttribute("sd", 0L);
            result._duration = xmlElement.getIntAttribute("l");
            result._creatorEmployeeId = xmlElement.getIntAttribute("xe");
            result._creatorEmployeeName = xmlElement.getAttributeValue("e");
            result._communityAddress = xmlElement.getAttributeValue("a");
            result._status = ImpairmentStatus.fromString(xmlElement.getAttributeValue("s"));
        }
        // Notifications are parsed from "in" child elements whether or not the id is zero.
        result._notifications = xmlElement.parseList(session, "in", ImpairmentNotification.class);

        return result;
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        out.writeTypedList(_notifications);

        out.writeInt(_id);
        out.writeInt(_communityId);
        out.writeInt(_typeId);
        out.writeString(_typeDisplayableName);
        out.writeString(_description);
        out.writeString(_reason);
        out.writeLong(_startDate);
        out.writeInt(_duration);
        out.writeInt(_creatorEmployeeId);
        out.writeString(_creatorEmployeeName);
        out.writeString(_communityAddress);
        // The status goes last as a serializable and is read back with a cast to ImpairmentStatus.
        out.writeSerializable(_status);
    }

    public int getId() {
        return _id;
    }

    public int getCommunityId() {
        return _communityId;
    }

    public void setCommunityId(int communityId) {
        _communityId = communityId;
    }

    public int getTypeId() {
        return _typeId;
    }

    public void setTypeId(int typeId) {
        _typeId = typeId;
    }

    public String getTypeDisplayableName() {
        return _typeDisplayableName;
    }

    public void setTypeDisplayableName(String typeDisplayableName) {
        _typeDisplayableName = typeDisplayableName;
    }

    public String getCommunityAddress() {
        return _communityAddress;
    }

    public long getStartDate() {
        return _startDate;
    }

    public void setStartDate(long startDate) {
        _startDate = startDate;
    }

    public int getDuration() {
        return _duration;
    }

    public void setDuration(int duration) {
        _duration = duration;
    }

    public String getCreatorEmployeeName() {
        return _creatorEmployeeName;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public String getReason() {
        return _reason;
    }

    public void setReason(String reason) {
        _reason = reason;
    }

    public ImpairmentStatus getStatus() {
        return _status;
    }

    public List<ImpairmentNotification> getNotifications() {
        return _notifications;
    }

    /**
     * Unlike a bare size check, this returns false for a null list as well as an empty one.
     */
    public boolean hasNotifications() {
        return _notifications != null && _notifications.size() > 0;
    }
}
