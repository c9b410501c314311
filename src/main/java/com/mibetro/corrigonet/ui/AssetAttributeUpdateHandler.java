/*
 * A custom-field update handler for a single asset attribute. It reads its value from an
 * AssetAttributeDataHolder and keeps the asset id, and both are parceled after the superclass
 * state. saveValue sends the change online and then writes the new value and the returned ids back
 * into the holder. Later saves and the history screen then see the updated attribute.
 */
package com.mibetro.corrigonet.ui;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.ui.customfields.PersistentCustomFieldUpdateHandler;
import com.mibetro.corrigonet.wo.AssetAttribute;
import com.mibetro.corrigonet.wo.AssetAttributeMessage;
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder;

public class AssetAttributeUpdateHandler extends PersistentCustomFieldUpdateHandler{

    private final AssetAttributeDataHolder _dataHolder;
    private final int _assetId;

    public AssetAttributeUpdateHandler(AssetInfo assetInfo, AssetAttributeDataHolder dataHolder,
                                       CustomFieldMetaDataHolder metaDataHolder) {
        // The asset name from AssetInfo is passed to the superclass together with the metadata.
        super(metaDataHolder,assetInfo.getAssetName());
        this._dataHolder = dataHolder;
        this._assetId = assetInfo.getAssetId();
    }

    /**
     * Reads the superclass state, then the asset id, then the holder, matching writeToParcel.
     */
    public AssetAttributeUpdateHandler(ParcelReader in){
        super(in);
        _assetId = in.readInt();
        _dataHolder = (AssetAttributeDataHolder) in.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);
        out.writeInt(_assetId);
        out.writeMibetroParcelable(_dataHolder);
    }

    public boolean isValueEmpty() {
        // Drives the history screen's choice between the add and edit wording.
        return StringTools.isEmpty(getValue());
    }

    @Override
    public String getValue() {
        return _dataHolder.getValue();
    }

    public int getAssetId() {
        return _assetId;
    }

    public void showAddOrEditScreen(MibetroUiContext uiContext) {
        // Opens the shared add/edit screen, prefilled with the holder's current value.
        showAddOrEditScreen(uiContext, getValue());
    }

    @Override
    public void saveValue(MibetroContext context, String newValue, Operation operation) throws Exception {
        // The attribute is built from the holder's server id and cid, the new value, and the
        // metadata descriptor id.
        AssetAttribute assetAttribute = new AssetAttribute();
        assetAttribute.setServerId(_dataHolder.getServerId());
        assetAttribute.setValue(newValue);
        assetAttribute.setMetaDataId(getMetaData().getDescriptorId());
        assetAttribute.setCid(_dataHolder.getCid());

        AssetAttributeMessage message =
            new AssetAttributeMessage(operation, _assetId, assetAttribute, getMetaData().getCurrencyContext());
        // If sending throws, the exception leaves this method before the holder is updated, so the
        // holder keeps its old value and ids.
        context.getMessageManager().sendMessageOnline(message);

        // The cid and server id are copied from the message after sending, so a value that was
        // just added can be edited later as the same record.
        _dataHolder.setValue(newValue);
        _dataHolder.setCid(message.getCid());
        _dataHolder.setServerId(message.getServerId());
    }
}
