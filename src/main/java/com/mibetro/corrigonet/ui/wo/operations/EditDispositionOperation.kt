/*
 * Registers the disposition edit under BaseEditDetailsOperation; its isAllowedImpl ignores the
 * session and depends only on the read-only flag.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.WorkOrder

internal class EditDispositionOperation(workOrder: WorkOrder, isReadOnly: Boolean) :
    BaseEditDetailsOperation(WoOperationId.EDIT_DISPOSITION, workOrder, isReadOnly) {

    override fun isAllowedImpl(session: Session): Boolean = !isReadOnly
}
