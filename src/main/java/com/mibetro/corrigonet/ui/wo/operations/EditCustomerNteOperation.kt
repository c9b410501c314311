/*
 * Ties the customer NTE edit to BaseEditDetailsOperation and supplies canEditCustomerNte on the
 * session as the operation-specific answer to isAllowedImpl.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.WorkOrder

/**
 * Edit Customer Nte operation.
 */
internal class EditCustomerNteOperation(
    workOrder: WorkOrder,
    isReadOnly: Boolean,
) : BaseEditDetailsOperation(
    WoOperationId.EDIT_CUSTOMER_NTE,
    workOrder,
    isReadOnly,
) {

    override fun isAllowedImpl(session: Session): Boolean =  canEditCustomerNte(session)
}
