/*
 * Ties the customer edit to BaseEditDetailsOperation and supplies canChangeCustomer on the session
 * as the operation-specific answer to isAllowedImpl.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.WorkOrder

/**
 * Edit Customer operation.
 */
internal class EditCustomerOperation(
    workOrder: WorkOrder,
    isReadOnly: Boolean,
) : BaseEditDetailsOperation(
    WoOperationId.EDIT_CUSTOMER,
    workOrder,
    isReadOnly,
) {

    override fun isAllowedImpl(session: Session): Boolean = canChangeCustomer(session)
}
