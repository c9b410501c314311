/*
 * Loads the failure codes for one asset and category, choosing problem, cause or remedy codes from
 * the mode it was built with.
 */
package com.mibetro.corrigonet.ui.wo.equipment.failurecode.codes

import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.model.FailureCodeDomain

class FailureCodeDataSource(private val assetId: Int,
                                     private val categoryId: Int,
                                     private val mode: Mode) : SimpleNonParcelableListDataSource<FailureCodeDomain>() {

    /**
     * A null loading context or failure codes manager gives an empty list. In every case
     * toMutableList returns a new list that matches the MutableList return type.
     */
    override fun loadDataListImpl(forceRefresh: Boolean, loadingContext: DataSourceLoadingContext?): MutableList<FailureCodeDomain> {
        return when (mode) {
            Mode.PROBLEM -> loadingContext?.failureCodesManager?.getProblemCodes(assetId, categoryId) ?: listOf()
            Mode.CAUSE -> loadingContext?.failureCodesManager?.getCauseCodes(assetId, categoryId) ?: listOf()
            Mode.REMEDY -> loadingContext?.failureCodesManager?.getRemedyCodes(assetId, categoryId) ?: listOf()
        }.toMutableList()
    }
}
