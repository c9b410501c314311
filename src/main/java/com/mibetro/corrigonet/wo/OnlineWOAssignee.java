/*
 * Holds one assignee row from an online list, made of a server id, a displayable name and a count.
 * It is filled from the XML attributes "eid", "edn" and "c", or rebuilt from a parcel written by
 * writeToParcel.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

public class OnlineWOAssignee implements OnlineListDataObject, MibetroParcelable {
    private int _serverId;
    private String _displayableName;
    private int _count;

    public OnlineWOAssignee() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, which is int, string, int.
     * Reordering one side without the other shifts every later value into the wrong field.
     */
    public OnlineWOAssignee(ParcelReader reader) {
        _serverId = reader.readInt();
        _displayableName = reader.readString();
        _count = reader.readInt();
    }

    public void parseFromXml(Session session, XmlResponseElement e) {
        _serverId = e.getIntAttribute("eid");
        _displayableName = e.getAttributeValue("edn");
        _count = e.getIntAttribute("c");
    }

    public void writeToParcel(ParcelWriter writer) {
        writer.writeInt(_serverId);
        writer.writeString(_displayableName);
        writer.writeInt(_count);
    }

    public int getServerId() {
        return _serverId;
    }

    public String getDisplayableName() {
        return _displayableName;
    }

    public int getCount() {
        return _count;
    }
}
