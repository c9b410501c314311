/*
 * Keeps one counter value per sequence id, which is the primary key, under the ORMLite default
 * table name. The value starts at 0 and is freely writable by callers.
 */
package mibetro.enterprise.database.orm.table

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class OrmSequenceNumber() {
    constructor(sequenceId: Int) : this() {
        this.sequenceId = sequenceId
    }

    @DatabaseField(columnName = "sequenceId", id = true)
    private var sequenceId = 0

    @DatabaseField
    var value = 0

    //
    // companion object
    //

    companion object
}
