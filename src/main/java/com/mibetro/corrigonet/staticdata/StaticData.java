/*
 * Base record for reference data sent by the server. Each record carries a server id, a display
 * name and a sort order, and is stored as a database row keyed by the server id. A record can be
 * copied through a parcel, filled from an XML response element, or set up as a placeholder for an
 * id not found locally. The subclasses shown here extend each of these steps by calling the base
 * version first and then handling their own fields, so the base fields always come first in a
 * parcel. Equality and hashing depend only on the server id and the exact runtime class.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.Displayable;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.MibetroContext;
import com.j256.ormlite.field.DatabaseField;

import java.util.Locale;

@SuppressWarnings("unused")
public class StaticData implements Displayable {

    protected final String TAG = getClass().getSimpleName();

    /**
     * (int) Id from the server
     */
    public static final String SERVER_ID_FIELD = "serverId";
    /**
     * Primary key of the row. Because equals and hashCode also use only this value, two records of
     * one class with the same server id count as the same record.
     */
    @DatabaseField(id = true, columnName = SERVER_ID_FIELD)
    private int _serverId;

    /**
     * (String) name to display
     */
    public static final String DISPLAYABLE_NAME_FIELD = "displayableName";
    @DatabaseField(columnName = DISPLAYABLE_NAME_FIELD)
    private String _displayableName;

    /**
     * (int) sort order of the record
     */
    public static final String SORT_ORDER_FIELD = "sortOrder";
    @DatabaseField(columnName = SORT_ORDER_FIELD)
    private int _sortOrder;

    public StaticData() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: id, then name, then sort order.
     * Changing one order without the other shifts every field read after it.
     */
    public StaticData(ParcelReader parcelReader) {
        _serverId = parcelReader.readInt();
        _displayableName = parcelReader.readString();
        _sortOrder = parcelReader.readInt();
    }

    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeInt(_serverId);
        parcelWriter.writeString(_displayableName);
        parcelWriter.writeInt(_sortOrder);
    }

    public LS getDisplayableName() {
        return LS.fromString(_displayableName);
    }

    public void setDisplayableName(String newName)
    {
        _displayableName = newName;
    }

    public String getRawDisplayableName() {return _displayableName;}

    public int getServerId() {
        return _serverId;
    }

    public void setServerId(int newId)
    {
        _serverId = newId;
    }

    public void updateFromXml(BaseContext context, XmlResponseElement xmlResponseElement) {
        // A missing id attribute gives Integer.MIN_VALUE. The sort order attribute name comes from
        // getSortOrderAttr, so a subclass can read a different attribute; when that attribute is
        // absent the sort order is 0.
        _serverId = xmlResponseElement.getIntAttribute("id", Integer.MIN_VALUE);
        _displayableName = xmlResponseElement.getAttributeValue("d");
        _sortOrder = xmlResponseElement.getIntAttribute(getSortOrderAttr(), 0);
    }

    public void initializeUnknownObject(MibetroContext context, int serverId) {
        _serverId = serverId;
        // id 0 means "no item", any other id is an item not known locally
        _displayableName = context.getString(serverId == 0
                ? getEmptyItemDisplayableName()
                : LS.fromResId(2131820916));
        _sortOrder = 0;
    }

    public LS getEmptyItemDisplayableName() {
        return LS.N_A;
    }

    public int getSortOrder() {
        return _sortOrder;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "{%s, id=%d, '%s'}",
                getClass().getSimpleName(), _serverId, _displayableName);
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only the server id.
        return _serverId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses exact class comparison, so records of different subclasses that share an id are
        // never equal.
        if (getClass() != obj.getClass())
            return false;
        StaticData other = (StaticData) obj;
        return _serverId == other._serverId;
    }

    // hooks for subclasses
    public void deleteAllChildrenFromDb(StaticDataDbHelper staticDataDbHelper) {
        // no-op
    }

    /**
     * StaticDataDbHelper calls this after it writes the record row. Subclasses that own child rows
     * override it to store them.
     */
    public void saveChildrenToDb(StaticDataDbHelper staticDataDbHelper) {
        // no-op
    }

    /**
     * Gives the XML attribute name that updateFromXml reads for the sort order.
     */
    public String getSortOrderAttr() {
        return "idx";
    }
}
