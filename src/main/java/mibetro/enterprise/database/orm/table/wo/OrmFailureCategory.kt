/*
 * ORMLite row for a failure category, keyed by its server id, which the caller supplies instead of
 * the database generating it.
 */
package mibetro.enterprise.database.orm.table.wo

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class OrmFailureCategory {
    @DatabaseField(id = true, columnName = "id")
    private var _serverId: Int? = null
    @DatabaseField
    private var _name: String? = null

    constructor()    // no-arg constructor
    {
    }    // for ORMLite

    constructor(id: Int, name: String) {
        serverId = id
        this.name = name
    }

    /**
     * These are non-null views over nullable backing fields, so reading either one before it is
     * set throws IllegalStateException.
     */
    var serverId: Int
        get() = _serverId ?: throw IllegalStateException("Required value was null.")
        set(v) {
            _serverId = v
        }

    var name: String
        get() = _name ?: throw IllegalStateException("Required value was null.")
        set(v) {
            _name = v
        }

    /**
     * Reads the backing fields, so it prints null instead of throwing.
     */
    override fun toString() = "FailureCategoryLocal(id=$_serverId, name=$_name)"

    companion object
}
