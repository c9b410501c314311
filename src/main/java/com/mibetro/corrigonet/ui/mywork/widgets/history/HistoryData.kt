/*
 * Holds the list of history entries a data source loads, built from a fresh list, by copying
 * another holder, or by reading the list back from a parcel.
 */
package com.mibetro.corrigonet.ui.mywork.widgets.history

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.ui.datasources.AbstractDataHolder

import mibetro.enterprise.feature.dashboard.domain.entity.HistoryItem

class HistoryData : AbstractDataHolder {
    val items: List<HistoryItem>

    constructor(historyData: HistoryData) : super(historyData) {
        // The copy shares the same list instance as the source holder.
        items = historyData.items
    }

    constructor(parcelReader: ParcelReader) : super(parcelReader) {
        items = parcelReader.readSerializableList()
    }

    constructor(items: List<HistoryItem>) : super() {
        this.items = items
    }
}
