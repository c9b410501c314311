/*
 * Allows editing the completion note when the operation is not read-only and the critical facility
 * state is NONE, EXECUTION, COMPLETED or CANCELLED_NO_APPROVAL_NEEDED; the session is not
 * consulted.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WorkOrder

internal class EditCompletionNoteOperation(workOrder: WorkOrder, isReadOnly: Boolean) :
    WoOperation(WoOperationId.EDIT_COMPLETION_NOTE, workOrder, isReadOnly) {

    override fun isAllowed(baseContext: BaseContext, session: Session): Boolean =
        !isReadOnly && when (criticalFacilityWoState) {
            // Unlike the appointment and contact rules, EXECUTION is accepted here and the
            // EDITING_ states are not.
            CriticalFacilityWoState.NONE,
            CriticalFacilityWoState.EXECUTION,
            CriticalFacilityWoState.COMPLETED,
            CriticalFacilityWoState.CANCELLED_NO_APPROVAL_NEEDED,
            -> true

            else -> false
        }
}
