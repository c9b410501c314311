/*
 * Supplies an empty data source whose placeholder is a new EquipmentDetailsActivity.DataHolder on
 * each call.
 */
package com.mibetro.corrigonet.ui.wo.equipment.details

import com.mibetro.common.ui.datasources.EmptyDataSource

class EquipmentDataSource : EmptyDataSource<EquipmentDetailsActivity.DataHolder>() {

    override fun createEmptyDataHolder(): EquipmentDetailsActivity.DataHolder {
        return EquipmentDetailsActivity.DataHolder()
    }
}
