/*
 * Models file storage entries as a sealed class with two subclasses. Each subclass maps to its own
 * table and uses the string fileStorageId as its primary key, stored in a column named id,
 * together with a path. The internal abstract properties let code in the same module read or set
 * either kind through the base type.
 */
package mibetro.enterprise.database.orm.table

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

sealed class OrmFileStorageEntry {

    internal abstract var fileStorageId: String
    internal abstract var path: String

    @DatabaseTable(tableName = "PrivateFileStorageEntry")
    class Private : OrmFileStorageEntry() {
        @DatabaseField(id = true, columnName = "id")
        override var fileStorageId: String = ""

        @DatabaseField
        override var path: String = ""
    }

    @DatabaseTable(tableName = "PublicFileStorageEntry")
    class Public : OrmFileStorageEntry() {
        @DatabaseField(id = true, columnName = "id")
        override var fileStorageId: String = ""

        @DatabaseField
        override var path: String = ""
    }

    // companion object

    companion object
}
