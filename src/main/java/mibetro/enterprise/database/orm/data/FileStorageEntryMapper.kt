/*
 * Converts file-storage records between the domain DbFileStorageEntry and the ORM row classes,
 * copying only fileStorageId and path. Reading a row back works the same for every row type, while
 * Public and Private each create their own row subclass and fill it through fromDbEntity.
 */
package mibetro.enterprise.database.orm.data

import mibetro.enterprise.database.file.storage.data.DbFileStorageEntry
import mibetro.enterprise.database.orm.table.OrmFileStorageEntry

interface FileStorageEntryMapper<T : OrmFileStorageEntry> {

    /**
     * Takes any OrmFileStorageEntry, not only T, so this single default serves both row kinds.
     */
    fun toDbEntity(ormFileStorageEntry: OrmFileStorageEntry): DbFileStorageEntry =
        DbFileStorageEntry(
            fileStorageId = ormFileStorageEntry.fileStorageId,
            path = ormFileStorageEntry.path,
        )

    /**
     * Must return a new row of type T, which FileStorageDbProviderImpl passes straight to the DAO.
     */
    fun toOrmEntity(dbFileStorageEntry: DbFileStorageEntry): T

    /**
     * Changes the receiver in place. As a member extension it can be called only in a mapper's
     * scope, as in the apply blocks below.
     */
    fun OrmFileStorageEntry.fromDbEntity(dbFileStorageEntry: DbFileStorageEntry) {
        fileStorageId = dbFileStorageEntry.fileStorageId
        path = dbFileStorageEntry.path
    }

    // Public
    object Public : FileStorageEntryMapper<OrmFileStorageEntry.Public> {
        /**
         * Creates an empty Public row, then copies both fields into it.
         */
        override fun toOrmEntity(dbFileStorageEntry: DbFileStorageEntry): OrmFileStorageEntry.Public =
            OrmFileStorageEntry.Public().apply { fromDbEntity(dbFileStorageEntry) }
    }

    // Private
    object Private : FileStorageEntryMapper<OrmFileStorageEntry.Private> {
        override fun toOrmEntity(dbFileStorageEntry: DbFileStorageEntry): OrmFileStorageEntry.Private =
            OrmFileStorageEntry.Private().apply { fromDbEntity(dbFileStorageEntry) }
    }

}
