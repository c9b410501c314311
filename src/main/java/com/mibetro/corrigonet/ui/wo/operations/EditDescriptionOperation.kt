/*
 * Registers the description edit under BaseEditDetailsOperation and answers isAllowedImpl with
 * canEditItemAndCreateWo, the same session check the appointment rule uses.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.WorkOrder

internal class EditDescriptionOperation(workOrder: WorkOrder, isReadOnly: Boolean) :
    BaseEditDetailsOperation(WoOperationId.EDIT_DESCRIPTION, workOrder, isReadOnly) {

    override fun isAllowedImpl(session: Session): Boolean =
        canEditItemAndCreateWo(session)
}
