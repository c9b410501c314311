/*
 * Holds one action log entry of a work order, filled from a server XML element and passed between
 * screens as a parcel. parseFromXml reads the attributes of the element and its nested property
 * elements. writeToParcel and the private parcel constructor must use the same field order,
 * because values are read back by position. The list and details screens read the entry only
 * through its getters.
 */
package com.mibetro.corrigonet.ui.wo.actionlog;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.ui.document.DocumentUrl;

import java.util.List;

public class WoActionLogItem implements OnlineListDataObject
{
    private ActionType _actionType;
    private String _actionTypeName;
    private boolean _isPublic;
    private int _reasonId;
    private String _actor;
    private long _date;
    private long _actualDate;
    private String _uiType;
    private String _comments;
    // used for attachments
    private String _docTempUrl;
    private String _docRef;
    private List<WoActionLogItemProperty> _properties;

    public WoActionLogItem()
    {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding a field means
     * changing both together; otherwise every later field would be read from the wrong position.
     */
    private WoActionLogItem(final ParcelReader parcel)
    {
        _actionType = (ActionType) parcel.readSerializable();
        _actionTypeName = parcel.readString();
        _isPublic = parcel.readBool();
        _reasonId = parcel.readInt();
        _actor = parcel.readString();
        _date = parcel.readLong();
        _actualDate = parcel.readLong();
        _uiType = parcel.readString();
        _comments = parcel.readString();
        _docTempUrl = parcel.readString();
        _docRef = parcel.readString();

        _properties = parcel.readTypedList();
    }

    @Override
    public void writeToParcel(final ParcelWriter dest)
    {
        dest.writeSerializable(_actionType);
        dest.writeString(_actionTypeName);
        dest.writeBool(_isPublic);
        dest.writeInt(_reasonId);
        dest.writeString(_actor);
        dest.writeLong(_date);
        dest.writeLong(_actualDate);
        dest.writeString(_uiType);
        dest.writeString(_comments);
        dest.writeString(_docTempUrl);
        dest.writeString(_docRef);

        dest.writeTypedList(_properties);
    }

    @Override
    public void parseFromXml(final Session session, final XmlResponseElement dataObjectRoot)
    {
        // Codes other than 25 and 56 become UNKNOWN; for example, an "xat" of 7 gives
        // ActionType.UNKNOWN.
        _actionType = ActionType.fromInt(dataObjectRoot.getIntAttribute("xat"));
        _actionTypeName = dataObjectRoot.getAttributeValue("at");
        _actor = dataObjectRoot.getAttributeValue("e");
        _date = dataObjectRoot.getDateAttribute("ad");
        // A missing "ld" leaves 0, and the details screen then leaves out its action date row.
        _actualDate = dataObjectRoot.getDateAttribute("ld", 0L);
        _uiType = dataObjectRoot.getAttributeValue("ut");
        _comments = StringTools.stringOrEmpty(dataObjectRoot.getAttributeValue("c"));
        // A missing "xar" gives 0, which the details screen treats as no reason, so it shows no
        // reason row.
        _reasonId = dataObjectRoot.getIntAttribute("xar", 0);
        _isPublic = dataObjectRoot.getBoolAttribute("pub", false);

        _docTempUrl = dataObjectRoot.getAttributeValue("aurl");
        _docRef = dataObjectRoot.getAttributeValue("aref");

        // Each nested "p" element becomes a WoActionLogItemProperty through its own parseFromXml;
        // the details screen adds one row per property.
        _properties = dataObjectRoot.parseList(session, "p", WoActionLogItemProperty.class);
    }

    public ActionType getActionType()
    {
        return _actionType;
    }

    public String getActionTypeName()
    {
        return _actionTypeName;
    }

    public int getReasonId()
    {
        return _reasonId;
    }

    public long getDate()
    {
        return _date;
    }

    public String getActor()
    {
        return _actor;
    }

    public String getComments()
    {
        return _comments;
    }

    public long getActualDate()
    {
        return _actualDate;
    }

    public String getUiType()
    {
        return _uiType;
    }

    public DocumentUrl getDocumentUrl()
    {
        // Combines the "aurl" and "aref" values; the details screen uses the result when its
        // attachment row is tapped.
        return DocumentUrl.getInstance(_docTempUrl, false, _docRef);
    }

    public boolean isPublic()
    {
        return _isPublic;
    }

    public List<WoActionLogItemProperty> getProperties()
    {
        return _properties;
    }

}
