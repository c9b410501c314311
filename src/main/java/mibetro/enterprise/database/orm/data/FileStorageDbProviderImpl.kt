/*
 * Saves, reads and deletes file-storage records through an ORM DAO keyed by a String id. It
 * converts between the domain DbFileStorageEntry and the ORM row type T with the given mapper.
 * Each operation switches to the injected dispatcher before it calls the DAO. The nested Public
 * and Private classes pass every FileStorageDbProvider call to an instance built with the matching
 * row type and mapper object.
 */
package mibetro.enterprise.database.orm.data

import mibetro.enterprise.database.file.storage.data.DbFileStorageEntry
import mibetro.enterprise.database.file.storage.data.FileStorageDbProvider
import mibetro.enterprise.database.orm.Dao
import mibetro.enterprise.database.orm.table.OrmFileStorageEntry
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * RU: Общая реализация для [FileStorageDbProvider]
 */
class FileStorageDbProviderImpl<T : OrmFileStorageEntry>(
    private val daoProvider: Provider<Dao<T, String>>,
    private val fileStorageEntryMapper: FileStorageEntryMapper<T>,
    private val dispatcher: CoroutineDispatcher,
) : FileStorageDbProvider {

    /**
     * The DAO is taken from the provider on each access instead of being cached, so every
     * operation uses whatever instance the provider returns at call time.
     */
    val dao: Dao<T, String>
        get() = daoProvider.get()

    override suspend fun fetch(fileStorageId: String): DbFileStorageEntry? =
        withContext(dispatcher) {
            // queryForId gives a nullable row; when it is null the mapper is skipped and fetch
            // returns null.
            dao.queryForId(fileStorageId)?.let { fileStorageEntryMapper.toDbEntity(it) }
        }

    override suspend fun insertOrUpdate(file: DbFileStorageEntry): Unit =
        withContext(dispatcher) {
            // The domain entry becomes a new row of the concrete type T before it reaches the DAO.
            // The value createOrUpdate returns is discarded, because the function returns Unit.
            dao.createOrUpdate(fileStorageEntryMapper.toOrmEntity(file))
        }

    override suspend fun remove(fileStorageId: String): Unit =
        withContext(dispatcher) {
            // Deletes by id only, and its result is discarded.
            dao.deleteById(fileStorageId)
        }

    // Public
    class Public(
        private val daoProvider: Provider<Dao<OrmFileStorageEntry.Public, String>>,
        private val dispatcher: CoroutineDispatcher,
    ) : FileStorageDbProvider by FileStorageDbProviderImpl(
        daoProvider,
        FileStorageEntryMapper.Public,
        dispatcher,
    )

    // Private
    class Private(
        private val daoProvider: Provider<Dao<OrmFileStorageEntry.Private, String>>,
        private val dispatcher: CoroutineDispatcher,
    ) : FileStorageDbProvider by FileStorageDbProviderImpl(
        daoProvider,
        FileStorageEntryMapper.Private,
        dispatcher,
    )
}
