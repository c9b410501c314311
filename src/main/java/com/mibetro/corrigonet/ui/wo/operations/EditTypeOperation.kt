package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.WorkOrder

/**
 * Edit Item or WO Type without Customer
 * operation.
 */
internal class EditTypeOperation(
    workOrder: WorkOrder,
    isReadOnly: Boolean,
) : BaseEditDetailsOperation(
    WoOperationId.EDIT_TYPE,
    workOrder,
    isReadOnly,
) {

    // Note: we also provide with Customer selection as well
    override fun isAllowedImpl(session: Session): Boolean =
        canChangeCustomer(session) || canChangeTypeWithoutCustomer(session)
}
