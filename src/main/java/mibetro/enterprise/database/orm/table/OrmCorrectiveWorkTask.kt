/*
 * Maps one CorrectiveWorkTask row: a named task linked to a procedure by procedureId. ORMLite uses
 * the empty constructor, and code that creates a task passes its server id, procedure id and name.
 */
package mibetro.enterprise.database.orm.table

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "CorrectiveWorkTask")
class OrmCorrectiveWorkTask() {
    constructor(serverId: Int, procedureId: Int, name: String) : this() {
        this.serverId = serverId
        this.procedureId = procedureId
        this.name = name
    }

    /**
     * The primary key is generated locally on insert, so serverId is an ordinary column and
     * nothing here prevents two rows from sharing it.
     */
    @DatabaseField(generatedId = true, columnName = "localId")
    private var localId: Int = 0

    @DatabaseField(columnName = "serverId")
    var serverId: Int = 0
        private set

    @DatabaseField(columnName = "procedureId")
    var procedureId: Int = 0
        private set

    @DatabaseField(columnName = "name")
    var name: String = ""
        private set

    companion object
}
