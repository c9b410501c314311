/*
 * Data holder carrying one AssetDetails on top of the base holder state. It is written to a parcel
 * as base fields first, then the asset, and the parcel constructor reads them back in that same
 * order, so the two must change together.
 */
package com.mibetro.corrigonet.ui.asset;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.corrigonet.ui.wo.AssetDetails;

public class AssetDetailsDataHolder extends AbstractDataHolder {

    private AssetDetails _asset;

    public  AssetDetailsDataHolder() {
    }

    public  AssetDetailsDataHolder(final AssetDetailsDataHolder dataHolder) {
        super(dataHolder);
        // The asset is taken from the holder returned by getDataHolderClone for the source holder,
        // not read directly from the source.
        _asset = getDataHolderClone(dataHolder)._asset;
    }

    public AssetDetailsDataHolder(final ParcelReader in) {
        super(in);

        _asset = in.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(final ParcelWriter out) {
        super.writeToParcel(out);
        out.writeMibetroParcelable(_asset);
    }


    public AssetDetails getAsset() {
        return _asset;
    }

    public void setAsset(final AssetDetails asset) {
        _asset = asset;
    }

}
