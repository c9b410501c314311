/*
 * A picture-attach handler tied to one asset. It names new pictures after the asset and uploads
 * them against the asset's id. The asset info is parceled after the base class's fields and read
 * back in the same order.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.ui.AssetInfo;

public class AssetAttachPictureHandler extends BaseUploadAttachPictureHandler {
    private final AssetInfo _assetInfo;

    public AssetAttachPictureHandler(AssetInfo assetInfo) {
        _assetInfo = assetInfo;
    }

    /**
     * Must read the base fields before the asset, matching the order used by writeToParcel.
     */
    private AssetAttachPictureHandler(ParcelReader parcelReader) {
        super(parcelReader);
        _assetInfo = (AssetInfo)parcelReader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeMibetroParcelable(_assetInfo);
    }

    @Override
    public String getDefaultCommentPrefix(BaseContext ctx) {
        return _assetInfo.getAssetName();
    }

    @Override
    public DocumentUploadHandler getUploadHandler(String documentName) {
        return new AssetDocumentUploadHandler(_assetInfo.getAssetId(), documentName);
    }
}
