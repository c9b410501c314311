/*
 * Link table joining an asset model id to a failure code; the two columns form a unique
 * combination, so each pair can be stored only once.
 */
package mibetro.enterprise.database.orm.table.wo

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class OrmAssetModelWithFailureCode {
    @DatabaseField(generatedId = true)
    private var _id: Int? = null
    @DatabaseField(uniqueCombo = true, columnName = "asset_model_id")
    private var _assetModelId: Int? = null
    @DatabaseField(uniqueCombo = true, foreign = true, columnName = "code_id")
    private var _code: OrmFailureCode? = null

    constructor() {}

    constructor(assetModelId: Int, codeLocal: OrmFailureCode) {
        setAssetModelId(assetModelId)
        code = codeLocal
    }

    fun setAssetModelId(value: Int) {
        _assetModelId = value
    }

    /**
     * Throws IllegalStateException when no code is set, as on a row built by the no-arg
     * constructor before ORMLite fills it.
     */
    var code: OrmFailureCode
        get() = _code ?: throw IllegalStateException("Required value was null.")
        set(v) {
            _code = v
        }

    override fun toString() = "AssetModelWithFailureCodeLocal(id=$_id, assetModelId=$_assetModelId, code=$_code)"

    companion object
}
