/*
 * Supplies the category list with the failure categories of the asset id it was built with,
 * fetched through the loading context's failure codes manager.
 */
package com.mibetro.corrigonet.ui.wo.equipment.failurecode.category

import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.model.FailureCategoryDomain

class FailureCategoryDataSource(private val assetId: Int) : SimpleNonParcelableListDataSource<FailureCategoryDomain>() {

    override fun loadDataListImpl(forceRefresh: Boolean, loadingContext: DataSourceLoadingContext?): MutableList<FailureCategoryDomain> {
        // A null loading context, manager or result gives an empty list. Otherwise the categories
        // are copied into a new mutable list.
        return loadingContext?.failureCodesManager?.getCategories(assetId)?.toMutableList() ?: mutableListOf()
    }

}
