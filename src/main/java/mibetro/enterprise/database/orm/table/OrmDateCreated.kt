/*
 * Stores one timestamp per row under a generated local id, with the table name left to the ORMLite
 * default. The secondary constructor takes the time, and its setter is private.
 */
package mibetro.enterprise.database.orm.table

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class OrmDateCreated() {

    constructor(serverUtcTime: Long) : this() {
        created = serverUtcTime
    }

    @DatabaseField(columnName = "localId", generatedId = true)
    private var localId: Int = 0

    @DatabaseField(columnName = "dateCreated")
    var created: Long = 0
        private set

    companion object
}
