/*
 * Each subclass pairs an operation id with a work order and a read-only flag and implements
 * isAllowed. Shared helpers answer field-level edit questions for priority, SLA, customer,
 * contact, type and NTE. Every helper first requires a writable view, then combines session
 * permissions with the order's status and type.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WOType
import com.mibetro.corrigonet.wo.WorkOrder

/**
 *  Base of work order operations; each one decides its availability in [isAllowed]
 */

abstract class WoOperation(val operationId: WoOperationId, val workOrder: WorkOrder, val isReadOnly: Boolean) {
    /**
     * Copied once at construction, so checks that read this field do not see later changes to the
     * work order's critical state.
     */
    val criticalFacilityWoState: CriticalFacilityWoState = workOrder.criticalFacilityWoState

    abstract fun isAllowed(baseContext: BaseContext, session: Session): Boolean

    fun canEditPriority(session: Session): Boolean {
        // Because && binds tighter than ||, the master permission allows editing any non-terminal
        // order, while the plain priority permission allows it only for a NEW order not yet sent
        // to a provider; for example, a NEW order already sent to a provider needs the master
        // permission.
        return !isReadOnly && (session.hasMasterEditPrioritySLAPermission() &&
                !workOrder.status.isTerminal || session.hasEditPriorityPermission() &&
                workOrder.status == WorkOrder.Status.NEW &&
                !workOrder.isSentToProvider)
    }

    fun canEditItemAndCreateWo(session: Session) = !isReadOnly && session.hasCreateAndEditWoPermission()

    /**
     * Follows the same two-path rule as canEditPriority, with the SLA permission as the narrower
     * path.
     */
    fun canEditSla(session: Session): Boolean {
        return !isReadOnly && (session.hasMasterEditPrioritySLAPermission() &&
                !workOrder.status.isTerminal || session.hasEditSLAPermission() &&
                workOrder.status == WorkOrder.Status.NEW &&
                !workOrder.isSentToProvider)
    }


    /**
     * Shared gate for customer and contact changes: the view must be writable and the status
     * non-terminal.
     */
    private fun canChangeCustomerAndContact(): Boolean {
        return !isReadOnly && !workOrder.status.isTerminal
    }

    /**
     * Customer changes also require workOrder.type.isNotPmRm, the customer-change permission and
     * the create-and-edit permission.
     */
    fun canChangeCustomer(session: Session): Boolean {
        return canChangeCustomerAndContact() && workOrder.type.isNotPmRm &&
                session.canChangeCustomer() && session.hasCreateAndEditWoPermission()
    }

    fun canChangeContact(session: Session): Boolean {
        return canChangeCustomerAndContact() && session.hasCreateAndEditWoPermission()
    }

    /**
     * Only Turn orders that are writable, non-terminal and covered by the create-and-edit
     * permission may change type here; the customer permission is not checked.
     */
    fun canChangeTypeWithoutCustomer(session: Session) = !isReadOnly && !workOrder.status.isTerminal
            && workOrder.type == WOType.Turn && session.hasCreateAndEditWoPermission()

    /**
     * NTE edits depend only on a writable view and the matching session permission, with no status
     * check.
     */
    fun canEditProviderNte(session: Session) = !isReadOnly && session.canEditVendorNTE()
    fun canEditCustomerNte(session: Session) = !isReadOnly && session.canEditCustomerNTE()
}
