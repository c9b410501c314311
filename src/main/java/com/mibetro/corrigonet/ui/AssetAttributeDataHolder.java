/*
 * A parcelable holder for one asset attribute: its value, server id, cid, history-tracking flag,
 * custom-field metadata and master attribute type. getLabel and getPickListInnerDataType read from
 * the metadata, so metadata must be set before they are called. AssetAttributeUpdateHandler writes
 * a new value, cid and server id back into this holder after a save.
 */
package com.mibetro.corrigonet.ui;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.staticdata.CustomFieldType;
import com.mibetro.corrigonet.staticdata.MasterAttributeType;
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder;

public class AssetAttributeDataHolder implements MibetroParcelable {
    private String _value;
    private int _serverId;
    private CustomFieldMetaDataHolder _metaDataHolder;
    private int _cid;
    // flag that shows if this attribute is tracked for historical changes
    private boolean _isHistoryTracked;
    private MasterAttributeType _masterAttributeType;

    /**
     * Sets only the value. Server id and cid stay 0, the flag stays false, and the metadata and
     * master type stay null.
     */
    public AssetAttributeDataHolder(String value) {
        _value = value;
    }

    public AssetAttributeDataHolder() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. The casts expect that exact
     * layout.
     */
    public AssetAttributeDataHolder(ParcelReader reader) {
        _serverId = reader.readInt();
        _isHistoryTracked = reader.readBool();
        _value = reader.readString();
        _cid = reader.readInt();
        _metaDataHolder = (CustomFieldMetaDataHolder) reader.readMibetroParcelable();
        _masterAttributeType = (MasterAttributeType) reader.readSerializable();
    }

    /**
     * Returns a FakeAssetTagAttributeDataHolder, built from a localized tag value and a column
     * name, in place of a server attribute.
     */
    public static AssetAttributeDataHolder createFakeAssetTagItem(LS assetTagValue,
            String columnName) {
        return new FakeAssetTagAttributeDataHolder(assetTagValue, columnName);
    }

    /**
     * This order is the parcel format; the reader constructor must mirror it.
     */
    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeInt(_serverId);
        writer.writeBool(_isHistoryTracked);
        writer.writeString(_value);
        writer.writeInt(_cid);
        writer.writeMibetroParcelable(_metaDataHolder);
        writer.writeSerializable(_masterAttributeType);
    }

    public int getServerId() {
        return _serverId;
    }

    public void setServerId(int serverId) {
        _serverId = serverId;
    }

    public boolean isHistoryTracked() {
        return _isHistoryTracked;
    }

    public void setHistoryTracked(boolean historyTracked) {
        _isHistoryTracked = historyTracked;
    }

    /**
     * @return localized value
     */
    public LS getLabel() {
        // Delegates to the metadata, so this throws NullPointerException while _metaDataHolder is
        // null.
        return _metaDataHolder.getDisplayableName();
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String value) {
        _value = value;
    }

    public CustomFieldType getPickListInnerDataType() {
        // Also delegates to the metadata, and needs it set first.
        return _metaDataHolder.getOriginalDataType();
    }

    public int getCid() {
        return _cid;
    }

    public void setCid(int cid) {
        _cid = cid;
    }

    public CustomFieldMetaDataHolder getMetaDataHolder() {
        return _metaDataHolder;
    }

    public void setMetaDataHolder(CustomFieldMetaDataHolder metaDataHolder) {
        _metaDataHolder = metaDataHolder;
    }

    public boolean isKnownMasterAttribute() {
        // Every value other than Unknown counts as known, including null, which is the default
        // when no type has been set.
        return _masterAttributeType != MasterAttributeType.Unknown;
    }

    public boolean isFakeAttribute() {
        // Plain holders report false here.
        return false;
    }

    public void setMasterAttributeType(MasterAttributeType masterAttributeType) {
        this._masterAttributeType = masterAttributeType;
    }
}
