/*
 * Serves as the base for ORMLite entities that belong to one work order, supplying local and
 * server ids, a foreign key to the work order, a deleted flag and a concurrency id. storageId
 * prefers the local id and falls back to the server id. compareById orders children by server id
 * when both have positive server ids that differ, and otherwise by the absolute value of their
 * local ids.
 */
package com.mibetro.corrigonet.wo

import com.mibetro.common.storage.StorageId
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import mibetro.enterprise.database.orm.table.OrmConcurrentEntity

@DatabaseTable
abstract class WOChild : OrmConcurrentEntity {

    /**
     * Generated by the database on insert, so it stays 0 until the entity is stored.
     */
    @DatabaseField(columnName = "localId", generatedId = true)
    override var localId: Int = 0

    @DatabaseField(columnName = "serverId")
    override var serverId: Int = 0

    /**
     * The column name matches WORKORDER_FIELD, and canBeNull=false means a child cannot be stored
     * without a work order.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "workOrder_id")
    var workOrder: WorkOrder? = null

    @DatabaseField(columnName = "deleted")
    open var isDeleted: Boolean = false

    @DatabaseField
    override var concurrencyId: Int = 0

    /**
     * Any nonzero localId wins, negative ones included; only when both ids are 0 does it throw.
     */
    val storageId: StorageId
        get() {
            if (localId != 0) {
                return StorageId.fromLocalId(localId)
            }
            if (serverId != 0) {
                return StorageId.fromServerId(serverId)
            }
            throw IllegalStateException("Can't get storage ID of object without local or server IDs")
        }

    /**
     * Server ids 5 and 9 give a negative result. If the server ids are equal, or either is 0 or
     * below, local ids -3 and 2 compare as 3 and 2, giving a positive result.
     */
    fun compareById(another: WOChild): Int {
        if (isCreatedOnServer && another.isCreatedOnServer) {
            val xId = this.serverId.compareTo(another.serverId)
            if (xId != 0) {
                return xId
            }
        }

        return Math.abs(localId).compareTo(Math.abs(another.localId))

    }

    /**
     * Only a positive serverId counts; 0 or a negative value means the child is not on the server.
     */
    private val isCreatedOnServer: Boolean
        get() = this.serverId > 0

    companion object {
        const val WORKORDER_FIELD = "workOrder_id"
    }

}
