/*
 * Holds one label and value pair that belongs to an action log entry. It is parsed from a nested
 * XML element and parceled along with its entry, and the details screen shows each pair as its own
 * row.
 */
package com.mibetro.corrigonet.ui.wo.actionlog;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

public class WoActionLogItemProperty implements OnlineListDataObject
{
    private int _typeId;
    private String _label;
    private String _value;

    public WoActionLogItemProperty()
    {
    }

    /**
     * Reads fields in the order writeToParcel writes them: type id, label, then value.
     */
    private WoActionLogItemProperty(final ParcelReader parcel)
    {
        _typeId = parcel.readInt();
        _label = parcel.readString();
        _value = parcel.readString();
    }

    @Override
    public void writeToParcel(final ParcelWriter dest)
    {
        dest.writeInt(_typeId);
        dest.writeString(_label);
        dest.writeString(_value);
    }

    @Override
    public void parseFromXml(final Session session, final XmlResponseElement dataObjectRoot)
    {
        // "t" and "v" supply the label and the value that the details row displays unchanged.
        _typeId = dataObjectRoot.getIntAttribute("xt");
        _label = dataObjectRoot.getAttributeValue("t");
        _value = dataObjectRoot.getAttributeValue("v");
    }

    public String getLabel()
    {
        return _label;
    }

    public String getValue()
    {
        return _value;
    }
}
