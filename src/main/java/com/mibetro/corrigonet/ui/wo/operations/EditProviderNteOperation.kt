/*
 * Ties the provider NTE edit to BaseEditDetailsOperation and supplies canEditProviderNte on the
 * session as the operation-specific answer to isAllowedImpl.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.WorkOrder

/**
 * Edit Provider Nte operation.
 */
internal class EditProviderNteOperation(
    workOrder: WorkOrder,
    isReadOnly: Boolean,
) : BaseEditDetailsOperation(
    WoOperationId.EDIT_PROVIDER_NTE,
    workOrder,
    isReadOnly,
) {

    override fun isAllowedImpl(session: Session): Boolean = canEditProviderNte(session)
}
