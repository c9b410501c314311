/*
 * Delegated UI action that carries one asset id through serialization and, in showUI, opens that
 * asset's details through the version helper.
 */
package com.mibetro.corrigonet.deeplink

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction
import com.mibetro.corrigonet.ui.asset.AssetDetailsVersionHelper

class ShowAssetDetailsAction : SimpleDelegatedUIAction<MibetroUiContext>{

    private val assetId: Int

    constructor(id: Int){
        assetId = id
    }

    private constructor(input: ParcelReader) : super(input) {
        assetId = input.readInt()
    }

    override fun writeToParcel(dest: ParcelWriter) {
        super.writeToParcel(dest)
        // Must stay after super.writeToParcel, because the private constructor reads the base data
        // first and then this int.
        dest.writeInt(assetId)
    }

    override fun showUI(parent: MibetroUiContext) {
        AssetDetailsVersionHelper.showAssetDetails(parent, assetId);
    }
}
