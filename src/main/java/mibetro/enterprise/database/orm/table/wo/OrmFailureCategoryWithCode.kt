/*
 * Link table pairing a failure category with a failure code through two foreign columns that
 * together must be unique, so each pair is stored once.
 */
package mibetro.enterprise.database.orm.table.wo

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class OrmFailureCategoryWithCode {
    @DatabaseField(generatedId = true)
    private var _id: Int? = null
    /**
     * As a foreign field, only the category's id is saved in category_id; the category row itself
     * has to be stored separately.
     */
    @DatabaseField(uniqueCombo = true, foreign = true, columnName = "category_id")
    private var _category: OrmFailureCategory? = null
    @DatabaseField(uniqueCombo = true, foreign = true, columnName = "failure_code_id")
    private var _code: OrmFailureCode? = null

    constructor()    // no-arg constructor
    {
    }    // for ORMLite

    constructor(categoryLocal: OrmFailureCategory, codeLocal: OrmFailureCode) {
        category = categoryLocal
        setCode(codeLocal)
    }

    var category: OrmFailureCategory
        get() = _category ?: throw IllegalStateException("Required value was null.")
        set(v) {
            _category = v
        }

    fun setCode(value: OrmFailureCode) {
        _code = value
    }

    override fun toString() = "FailureCategoryWithCodeLocal(id=$_id, category=$_category, code=$_code)"

    companion object
}
