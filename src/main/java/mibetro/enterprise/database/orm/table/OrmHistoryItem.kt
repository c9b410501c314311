/*
 * Maps one HistoryItem row, recording a named asset or work order by server id and tagged with the
 * nested Type. ORMLite uses the empty constructor, and the secondary constructor sets every column
 * except the generated id.
 */
package mibetro.enterprise.database.orm.table

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "HistoryItem")
class OrmHistoryItem() {
    constructor(serverId: Int, name: String, type: Type) : this() {
        this.serverId = serverId
        this.name = name
        this.type = type
    }

    enum class Type {
        ASSET,
        WORK_ORDER
    }

    /**
     * This starts at -1 and the database replaces it with a generated value on insert.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    var id = -1
        private set

    @DatabaseField(canBeNull = true, columnName = "serverId")
    var serverId = -1
        private set

    @DatabaseField(columnName = "name")
    var name = ""
        private set

    /**
     * On an instance built by the empty constructor, reading this before ORMLite or the secondary
     * constructor assigns it throws.
     */
    @DatabaseField(columnName = "type")
    lateinit var type: Type

    //
    // companion object
    //

    companion object
}
