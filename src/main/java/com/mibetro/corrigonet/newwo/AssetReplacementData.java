/*
 * Pairs a list of all asset ids with a list of replacement asset ids and writes both to a parcel,
 * the full list first.
 */
package com.mibetro.corrigonet.newwo;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

import java.util.List;

/**
 * Holds data related to correspondence between assets and their replacements
 *
 */
public class AssetReplacementData implements MibetroParcelable {
    private final List<Integer> _allAssetIds;
    private final List<Integer> _replacementAssetIds;

    /**
     * Keeps the caller's list references, so the getters return those same lists and any later
     * change the caller makes shows through.
     */
    public AssetReplacementData(List<Integer> allAssetIds, List<Integer> replacementAssetIds) {
        _allAssetIds = allAssetIds;
        _replacementAssetIds = replacementAssetIds;
    }

    /**
     * Reads the lists in the order writeToParcel writes them.
     */
    public AssetReplacementData(ParcelReader in) {
        _allAssetIds = in.readIntegerList();
        _replacementAssetIds = in.readIntegerList();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        out.writeIntegerList(_allAssetIds);
        out.writeIntegerList(_replacementAssetIds);
    }

    public List<Integer> getAllAssetIds() {
        return _allAssetIds;
    }

    public List<Integer> getReplacementAssetIds() {
        return _replacementAssetIds;
    }
}
