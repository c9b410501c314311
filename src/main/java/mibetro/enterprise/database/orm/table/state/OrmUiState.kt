/*
 * ORMLite row storing a string payload under a key, along with its hash, its default-local, local
 * and rejected flags, and a UTC modification time.
 */
package mibetro.enterprise.database.orm.table.state

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class OrmUiState {
    @DatabaseField(generatedId = true)
    private var id = 0

    @DatabaseField
    var key: String? = null

    @DatabaseField
    var data: String? = null

    @DatabaseField
    var dataHash: String? = null

    @DatabaseField
    var isDefaultLocal = false

    /**
     * The column is named local, not isLocal, so raw queries must use that name.
     */
    @DatabaseField(columnName = "local")
    var isLocal = false

    @DatabaseField(columnName = "rejected")
    var rejected = false

    @DatabaseField(columnName = "modifiedDateTimeUtc")
    var modifiedDateTimeUtc = 0L

    companion object
}
