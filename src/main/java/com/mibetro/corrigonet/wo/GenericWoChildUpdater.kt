package com.mibetro.corrigonet.wo

import com.mibetro.common.Tools
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.database.OrmFromXmlExtension
import mibetro.enterprise.database.orm.Dao
import mibetro.enterprise.database.orm.DeleteBuilder
import mibetro.enterprise.database.orm.QueryBuilder

/**
 * WO child updater based on Dao conventions, suitable for WO children having
 *
 * - a DAO for storing the child
 *
 * - WO child entity has integer @serverId field that stores the ID that is sent back by the server
 *
 * This is default implementation basic version that can be extended with other more specific updaters,
 * such as [ProcedureWoChildUpdater] for handling procedures and procedure steps.
 */
internal open class GenericWoChildUpdater<T : WOChild>(
    workOrderManager: WorkOrderManager,
    workOrder: WorkOrder,
    private val woChildDao: Dao<T, Int>
) : WoChildUpdater<T>(workOrderManager, workOrder, woChildDao.getDataClass()) {

    override fun getWoChildByLocalId(woChildLocalId: Int): T? {
        return woChildDao.queryForId(woChildLocalId)
    }

    /**
     * Server ids are positive. Zero or a negative id is rejected here with
     * IllegalArgumentException rather than being looked up.
     */
    override fun getWoChildByServerId(woChildServerId: Int): T? {
        if (woChildServerId <= 0) {
            throw IllegalArgumentException("woChildServerId must be greater than zero. woChildServerId: $woChildServerId.")
        }
        val qb: QueryBuilder<T, Int> = woChildDao.queryBuilder()
        qb.where().eq("serverId", woChildServerId) // server id is stored in 'serverId' field by convention
        return qb.queryForFirst()
    }

    override fun createWoChild(): T {
        return Tools.newInstance<T>(woChildDao.getDataClass())
    }

    override fun getWoChildServerId(woChild: T): Int {
        return woChild.serverId
    }

    override fun setWoChildServerId(woChild: T, woChildServerId: Int) {
        woChild.serverId = woChildServerId
    }

    override fun fillWoChild(woChild: T, woChildXmlElement: XmlResponseElement) {
        with(OrmFromXmlExtension) { woChild.fillFromResponse(woChildXmlElement) }
        // These run after fillFromResponse, so any workOrder or deleted value read from the
        // response is always replaced. The child stays linked to this work order and is never left
        // marked deleted.
        woChild.workOrder = workOrder // link to the current workOrder
        woChild.isDeleted = false
    }

    override fun saveWoChild(woChild: T) {
        workOrderManager.saveWOChildToDB(woChild, woChildDao.getDataClass())
    }

    override fun deleteWoChild(woChildServerId: Int) {
        val db: DeleteBuilder<T, Int> = woChildDao.deleteBuilder()
        // Removes every row carrying this serverId, not just the first one as the lookup returns.
        db.where().eq("serverId", woChildServerId)
        db.delete()
    }
}
