/*
 * Maps one AssetModelTask row: a named task tied to an asset model through modelId, optionally
 * flagged as that model's default task. ORMLite fills it through the empty constructor, and code
 * that creates one uses the secondary constructor.
 */
package mibetro.enterprise.database.orm.table

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "AssetModelTask")
class OrmAssetModelTask() {
    constructor(serverId: Int,
                modelId: Int,
                name: String,
                isDefaultTask: Boolean) : this() {
        this.serverId = serverId
        this.modelId = modelId
        this.name = name
        this.isDefaultTask = isDefaultTask
    }

    /**
     * No constructor parameter sets this flag and its setter is private, so it stays false unless
     * ORMLite loads a stored true.
     */
    @DatabaseField(columnName = "isDeleted")
    var isDeleted: Boolean = false
        private set

    @DatabaseField(columnName = "name")
    var name: String = ""
        private set

    /**
     * serverId is the primary key, so each server task maps to one local row.
     */
    @DatabaseField(columnName = "serverId", id = true)
    var serverId: Int = 0
        private set

    @DatabaseField(columnName = "modelId")
    var modelId: Int = 0
        private set

    @DatabaseField(columnName = "isDefaultTask")
    var isDefaultTask: Boolean = false
        private set

    //
    // companion object
    //

    companion object
}
