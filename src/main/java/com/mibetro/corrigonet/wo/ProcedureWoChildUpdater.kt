package com.mibetro.corrigonet.wo

import com.mibetro.common.jcservice.XmlResponseElement
import mibetro.enterprise.database.orm.Dao

/**
 * Takes workOrder before workOrderManager, the reverse of the GenericWoChildUpdater constructor.
 */
internal class ProcedureWoChildUpdater(
    workOrder: WorkOrder,
    workOrderManager: WorkOrderManager,
    dao: Dao<WOProcedure, Int>
) : GenericWoChildUpdater<WOProcedure>(workOrderManager, workOrder, dao) {


    @Throws(InterruptedException::class)
    override fun updateWoChild(
        operationCode: RecordStatus,
        woChildServerId: Int,
        isFullResponse: Boolean,
        woChildXmlElement: XmlResponseElement
    ) {
        if (!isFullResponse) {
            val oldWoProcedure = getProcedureFromDb(woChildServerId) // just before the update, it could still contain previous step versions
            if (oldWoProcedure != null) {
                // In case of partial update we have to remove previous steps, otherwise several old steps will still reside in the database
                workOrderManager.deleteProcedureSteps(oldWoProcedure)
            }
        }

        // The base update runs before steps are inserted, so the lookup below sees the procedure
        // as just saved.
        super.updateWoChild(operationCode, woChildServerId, isFullResponse, woChildXmlElement);

        // For a deleted procedure no steps are inserted and no step server ids are recorded.
        if (operationCode != RecordStatus.Deleted) {
            val processedStepServerIds = workOrderManager
                .insertProcedureSteps(woChildXmlElement, workOrder, getProcedureFromDb(woChildServerId))
            processedWoChildServerIds.add(WOProcedureStep::class.java, processedStepServerIds)
        }
    }

    private fun getProcedureFromDb(woChildServerId: Int): WOProcedure? {
        return workOrderManager.getWOChildByServerId(woChildServerId, WOProcedure::class.java)
    }

}
