/*
 * Stores one time card entry in the TimeCardState table with its labor code, work zone, start
 * time, comment and alert flag. It implements OrmConcurrentEntity: localId is generated on insert,
 * while serverId and concurrencyId stay writable from outside.
 */
package mibetro.enterprise.database.orm.table

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "TimeCardState")
class OrmPendingTimeCardItem : OrmConcurrentEntity {

    @DatabaseField(generatedId = true, columnName = "localId")
    override var localId: Int = 0
        private set

    /**
     * This flag has no getter and changes only through setDeleted.
     */
    @DatabaseField(columnName = "deleted")
    private var isDeleted = false

    @DatabaseField(columnName = "serverId")
    override var serverId: Int = 0

    @DatabaseField
    override var concurrencyId: Int = 0

    /**
     * This is write-only from outside and is set through setWorkZoneName.
     */
    @DatabaseField
    private var workZoneName: String? = null

    @DatabaseField
    var comment: String? = null

    @DatabaseField
    var laborCodeId: Int = 0

    @DatabaseField
    var localStartDateTime: Long = 0

    @DatabaseField
    var workZoneId: Int = 0

    @DatabaseField
    var isAlertGenerated: Boolean = false

    fun setDeleted(isDeleted: Boolean) {
        this.isDeleted = isDeleted
    }

    fun setWorkZoneName(workZoneName: String?) {
        this.workZoneName = workZoneName
    }
}
