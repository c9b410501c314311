/*
 * ORMLite row for a failure code, keyed by its server id, with a name, a description and a
 * PROBLEM, CAUSE or REMEDY type; it is the target of the foreign code columns in both link tables.
 */
package mibetro.enterprise.database.orm.table.wo

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class OrmFailureCode {
    @DatabaseField(id = true, columnName = "id")
    private var _serverId: Int? = null
    @DatabaseField
    private var _name: String? = null
    @DatabaseField
    private var _description: String? = null
    /**
     * By default ORMLite stores this enum by its constant name, not by typeCode.
     */
    @DatabaseField(columnName = "codeType")
    private var _codeType: Type? = null

    constructor()    // no-arg constructor
    {
    }    // for ORMLite

    constructor(id: Int, name: String, description: String, codeType: Type) {
        serverId = id
        this.name = name
        this.description = description
        this.codeType = codeType
    }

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

    var description: String
        get() = _description ?: throw IllegalStateException("Required value was null.")
        set(v) {
            _description = v
        }

    /**
     * Like the other accessors, this throws IllegalStateException until a value is set.
     */
    var codeType: Type
        get() = _codeType ?: throw IllegalStateException("Required value was null.")
        set(v) {
            _codeType = v
        }

    /**
     * Uses the backing fields and a safe call on codeType, so it never throws on a partly filled
     * row.
     */
    override fun toString() = "FailureCodeLocal(id=$_serverId, name=$_name, description=$_description, codeType=${_codeType?.name})"

    companion object {}

    enum class Type(val typeCode: Int)
    {
        PROBLEM(1),
        CAUSE(2),
        REMEDY(3); // I.e. solution

        companion object {
            fun valueOfTypeCode(value: Int): Type {
                // Searches by typeCode, so 2 gives CAUSE, while 0 or 4 throw
                // IllegalArgumentException.
                return values().firstOrNull { it.typeCode == value } ?: throw IllegalArgumentException("FailureCodeType with type code $value not found")
            }
        }
    }
}
