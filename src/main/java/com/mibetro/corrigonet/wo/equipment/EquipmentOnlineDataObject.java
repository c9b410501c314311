/*
 * Describes one equipment entry in an online list: whether work orders reference it, its kind and
 * its asset path. Entries come from a server XML element, from a type-only placeholder with a
 * localized name, or from a scan result carrying asset id and title. writeToParcel and the parcel
 * constructor handle these fields in the same order after the base fields.
 */
package com.mibetro.corrigonet.wo.equipment;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult;
import com.mibetro.corrigonet.wo.equipment.WOEquipment.Type;

public class EquipmentOnlineDataObject extends BaseOnlineListDataObject {

    private boolean _isReferencedByWOs;
    private Type _type;
    private String _assetPath;

    public EquipmentOnlineDataObject() {
    }

    private EquipmentOnlineDataObject(ParcelReader reader) {
        super(reader);

        // Reads in the order writeToParcel writes: flag, then type, then path.
        _isReferencedByWOs = reader.readBool();
        _type = (Type) reader.readSerializable();
        _assetPath = reader.readString();
    }

    /**
     * Builds an entry with no server id or path. Only the type and its list caption are set.
     */
    public static EquipmentOnlineDataObject createFromType(Type type, BaseContext ctx) {
        EquipmentOnlineDataObject res = new EquipmentOnlineDataObject();
        res._type = type;
        res.setDisplayableName(ctx.getStringFromResId(type.getListItemResId()));
        return res;
    }

    /**
     * Marks the entry KNOWN with the scanned asset's id and title. The reference flag stays false
     * and the path stays null.
     */
    public static EquipmentOnlineDataObject createFromScanResult(ActionValidationResult result) {
        EquipmentOnlineDataObject res = new EquipmentOnlineDataObject();
        res._type = Type.KNOWN;
        res.setServerId(result.getAssetId());
        res.setDisplayableName(result.getAssetTitle());
        return res;
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);

        parcelWriter.writeBool(_isReferencedByWOs);
        parcelWriter.writeSerializable(_type);
        parcelWriter.writeString(_assetPath);
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement response) {
        super.parseFromXml(session, response);
        _isReferencedByWOs = response.getBoolAttribute("w");
        _assetPath = response.getAttributeValue("path");
        // Every entry parsed from the server is KNOWN, whatever the element holds.
        _type = Type.KNOWN;
    }

    public boolean isReferencedByWOs() {
        return _isReferencedByWOs;
    }

    public Type getType() {
        return _type;
    }

    public boolean isKnown() {
        return _type == Type.KNOWN;
    }

    public boolean isNotRelated() {
        return _type == Type.NOT_RELATED;
    }

    public String getAssetPath() {
        return _assetPath;
    }
}
