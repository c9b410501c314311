/*
 * Holds one attribute value of an asset and moves it between three forms: server XML through
 * parseFromXml, a parcel through writeToParcel and the ParcelReader constructor, and Java
 * serialization. The parcel pair and the XML parser fill the same five fields, so a field added
 * here must be added to all three paths.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

import java.io.Serializable;

public class AssetAttribute implements MibetroParcelable, Serializable, OnlineListDataObject {
    private int _serverId;
    private int _metaDataId;
    private String _value;
    private boolean _isHistorical;
    private int _cid;

    public AssetAttribute() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (server id, metadata id,
     * value, historical flag, cid); changing one order without the other shifts every later field.
     */
    public AssetAttribute(ParcelReader parcelReader) {
        _serverId = parcelReader.readInt();
        _metaDataId = parcelReader.readInt();
        _value = parcelReader.readString();
        _isHistorical = parcelReader.readBool();
        _cid = parcelReader.readInt();
    }

    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeInt(_serverId);
        parcelWriter.writeInt(_metaDataId);
        parcelWriter.writeString(_value);
        parcelWriter.writeBool(_isHistorical);
        parcelWriter.writeInt(_cid);
    }

    public int getServerId() {
        return _serverId;
    }

    public void setServerId(int serverId) {
        _serverId = serverId;
    }

    public int getMetaDataId() {
        return _metaDataId;
    }

    public void setMetaDataId(int metaDataId) {
        _metaDataId = metaDataId;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String value) {
        _value = value;
    }

    public boolean isHistorical() {
        return _isHistorical;
    }

    public void setHistorical(boolean historical) {
        _isHistorical = historical;
    }

    public int getCid() {
        return _cid;
    }

    public void setCid(int cid) {
        _cid = cid;
    }

    /**
     * Maps the XML attributes "id", "xa", "v", "h" and "cid" onto the fields; these are the same
     * names AssetAttributeMessage sends back to the server.
     */
    @Override
    public void parseFromXml(Session session, com.mibetro.common.jcservice.XmlResponseElement xmlResponseElement) {
        _serverId = xmlResponseElement.getIntAttribute("id");
        _metaDataId = xmlResponseElement.getIntAttribute("xa");
        _value = xmlResponseElement.getAttributeValue("v");
        _isHistorical = xmlResponseElement.getBoolAttribute("h");
        _cid = xmlResponseElement.getIntAttribute("cid");
    }


}
