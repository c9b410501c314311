/*
 * ORMLite row for one work plan item, with a generated local id, server and concurrency ids for
 * OrmConcurrentEntity, parent and child ids, a level, and its plan.
 */
package mibetro.enterprise.database.orm.table.wo

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import mibetro.enterprise.database.orm.table.OrmConcurrentEntity
import java.security.InvalidParameterException

@DatabaseTable
class OrmWorkPlanItem : OrmConcurrentEntity {
    @DatabaseField(generatedId = true, columnName = "localId")
    override var localId = 0

    @DatabaseField(columnName = "serverId")
    override var serverId = 0

    @DatabaseField(columnName = "deleted")
    private var isDeleted = false

    /**
     * These are stored in the columns parentWoId and childWoId, so queries must use those names
     * and not the property names.
     */
    @DatabaseField(columnName = "parentWoId")
    var parentId = 0

    @DatabaseField(columnName = "childWoId")
    var woId = 0

    @DatabaseField
    var level: Level? = null

    @DatabaseField
    override var concurrencyId = 0

    /**
     * The column is NOT NULL, so an item needs its plan set before it is inserted.
     */
    @DatabaseField(foreign = true, canBeNull = false, columnName = "workPlan_id")
    var ormWorkPlan: OrmWorkPlan? = null

    companion object {}

    enum class Level(val value: Int) {
        CHILD(1),
        GRAND_CHILD(2);

        companion object {
            /**
             * Always returns a non-null Level: 2 gives GRAND_CHILD, and any unmatched value such
             * as 3 throws InvalidParameterException.
             */
            @JvmStatic
            fun fromInt(value: Int) = values().firstOrNull { it.value == value }
                    ?: throw InvalidParameterException("Unexpected level value for work plan item: $value")
        }
    }
}
