/*
 * Each time the work orders section is collapsed or expanded, stores its new state in the
 * fragment's UI data holder.
 */
package com.mibetro.corrigonet.ui.wo.procedure

import com.mibetro.common.ui.controls.OnCollapsedChangeListener

class WorkOrdersCollapseListener(private val fragment: WoProcedureStepsListFragment) : OnCollapsedChangeListener {
    override fun onCollapsedChange(isCollapsed: Boolean) {
        fragment.uiDataHolder.isWorkOrdersCollapsed = isCollapsed
    }
}
