/*
 * ORMLite row for the SharedFile table, linking a document key to a public storage id with a share
 * time.
 */
package mibetro.enterprise.database.orm.table

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "SharedFile")
class OrmSharedFile {
    @DatabaseField(generatedId = true)
    var id: Int = 0
        /**
         * Only ORMLite assigns id, on insert; callers can only read it.
         */
        private set

    @DatabaseField(columnName = "shareDateTime")
    var shareDateTime = 0L

    @DatabaseField(columnName = "documentKey")
    var documentKey = ""

    @DatabaseField(columnName = "publicFileStorageId")
    var publicFileStorageId = ""

    companion object
}
