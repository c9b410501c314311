/*
 * Maps one AssetModel row that pairs a server id with a type id. Setters are private, so values
 * come only from the secondary constructor or from ORMLite when loading a row.
 */
package mibetro.enterprise.database.orm.table

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "AssetModel")
class OrmAssetModel() {

    constructor(serverId: Int, typeId: Int) : this() {
        this.serverId = serverId
        this.typeId = typeId
    }

    @DatabaseField(id = true, columnName = "serverId")
    var serverId: Int = 0
        private set

    @DatabaseField(columnName = "typeId")
    var typeId: Int = 0
        private set

    //
    // companion object
    //

    companion object
}
