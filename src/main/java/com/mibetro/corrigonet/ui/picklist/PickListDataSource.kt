/*
 * Serves the list the pick-list fragment was given, returning a fresh mutable copy on every load
 * so the source list itself is never changed.
 */
package com.mibetro.corrigonet.ui.picklist

import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.datasources.list.SimpleParcelableListDataSource
import com.mibetro.corrigonet.ui.picklist.model.PickListData

class PickListDataSource<T : PickListData<T>>(
    private val list: List<T>
) :
    SimpleParcelableListDataSource<T>() {

    override fun loadDataListImpl(
        forceRefresh: Boolean,
        loadingContext: DataSourceLoadingContext
    ): MutableList<T> {
        return list.toMutableList()
    }
}
