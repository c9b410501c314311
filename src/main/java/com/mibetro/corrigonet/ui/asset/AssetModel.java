/*
 * List data object for an asset model that adds a model type id, parsed from the "xmt" attribute
 * after the base fields and parceled after the base state in the same order that the parcel
 * constructor reads it back.
 */
package com.mibetro.corrigonet.ui.asset;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

public class AssetModel extends BaseOnlineListDataObject {

    private int _modelTypeId;

    public AssetModel() {
    }

    public AssetModel(final ParcelReader reader) {
        super(reader);
        this._modelTypeId = reader.readInt();
    }

    @Override
    public void writeToParcel(final ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeInt(_modelTypeId);
    }


    @Override
    public void parseFromXml(final Session session, final XmlResponseElement element) {
        super.parseFromXml(session, element);
        this._modelTypeId = element.getIntAttribute("xmt");
    }

    public int getModelTypeId() {
        return _modelTypeId;
    }
}
