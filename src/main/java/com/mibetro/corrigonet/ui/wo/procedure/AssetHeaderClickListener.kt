/*
 * When the header is clicked, opens the asset details screen for the asset of the procedure held
 * in the fragment's data holder.
 */
package com.mibetro.corrigonet.ui.wo.procedure

import com.mibetro.common.ui.controls.SafeClickListener
import com.mibetro.corrigonet.ui.asset.AssetDetailsVersionHelper

class AssetHeaderClickListener(private val fragment: WoProcedureStepsListFragment) : SafeClickListener() {
    override fun handle() {
        AssetDetailsVersionHelper.showAssetDetails(
            fragment,
            fragment.dataHolder.procedure.assetId
        )
    }
}
