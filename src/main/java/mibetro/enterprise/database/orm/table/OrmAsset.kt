/*
 * Maps one row of the Asset table through ORMLite, which builds instances with the no-argument
 * constructor. The secondary constructor fills every column for rows created in code.
 */
package mibetro.enterprise.database.orm.table

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "Asset")
class OrmAsset() {

    constructor(serverId: Int, modelId: Int, name: String, path: String) : this() {

        this.serverId = serverId
        this.modelId = modelId
        this.name = name
        this.path = path
    }

    /**
     * The server-assigned id is the primary key, so saving another object with the same serverId
     * targets the same row.
     */
    @DatabaseField(columnName = "id", id = true)
    private var serverId = 0

    @DatabaseField(columnName = "modelId")
    private var modelId = 0

    @DatabaseField
    private var name = ""

    @DatabaseField
    private var path = ""

    //
    // companion object
    //

    companion object
}
