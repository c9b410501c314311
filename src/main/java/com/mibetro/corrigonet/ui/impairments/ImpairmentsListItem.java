/*
 * Holds one row of the impairments list: a start date and a community name. Both are read from an
 * XML response element and carried between screens in a parcel.
 */
package com.mibetro.corrigonet.ui.impairments;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

public class ImpairmentsListItem extends BaseOnlineListDataObject {

    private long _startDate;
    private String _communityName;

    public ImpairmentsListItem() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them, after the superclass part.
     * Changing one side without the other misreads every later value.
     */
    public ImpairmentsListItem(ParcelReader in) {
        super(in);
        _startDate = in.readLong();
        _communityName = in.readString();
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement elt) {
        super.parseFromXml(session, elt);
        // Falls back to 0 when the date attribute is absent.
        _startDate = elt.getDateAttribute("sd", 0L);
        _communityName = elt.getAttributeValue("c");
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);
        out.writeLong(_startDate);
        out.writeString(_communityName);
    }

    public long getStartDate() {
        return _startDate;
    }

    public String getCommunityName() {
        return _communityName;
    }

    @Override
    public String getDisplayableNameAttribute() {
        return "it";
    }

}
