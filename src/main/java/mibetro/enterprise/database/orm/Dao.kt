/*
 * Wraps an OrmLite DAO so callers get unchecked DaoRuntimeException instead of SQLException, and
 * hands out wrapper builders made from the delegate's own builders. Writes through create,
 * createOrUpdate, update, delete, deleteById, deleteIds, clearTable and callBatchTasks hold
 * DaoLock.GLOBAL_LOCK, one object shared by all Dao instances, so those writes on any table run
 * one at a time; reads, refresh, counts and builders take no lock. create and update demand
 * exactly one affected row, and for OrmConcurrentEntity rows, update and createOrUpdate first
 * merge the server id and concurrency id from the stored row.
 */
package mibetro.enterprise.database.orm

import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus
import com.j256.ormlite.table.TableUtils
import mibetro.enterprise.database.orm.impl.DeleteBuilderWrapperImpl
import mibetro.enterprise.database.orm.impl.QueryBuilderWrapperImpl
import mibetro.enterprise.database.orm.impl.UpdateBuilderWrapperImpl
import mibetro.enterprise.database.orm.table.OrmConcurrentEntity
import java.sql.SQLException
import java.util.concurrent.Callable

class Dao<T, ID>(
    val delegate: com.j256.ormlite.dao.Dao<T, ID>
) {

    fun queryForId(id: ID): T {
        try {
            return delegate.queryForId(id)
        } catch (e: SQLException) {
            throw DaoRuntimeException(e)
        }
    }

    fun queryForAll(): List<T> {
        try {
            return delegate.queryForAll()
        } catch (e: SQLException) {
            throw DaoRuntimeException(e)
        }
    }

    fun queryBuilder(): QueryBuilder<T, ID> {
        return delegate.queryBuilder().let { QueryBuilderWrapperImpl(this, it) }
    }

    fun updateBuilder(): UpdateBuilder<T, ID> {
        return delegate.updateBuilder().let { UpdateBuilderWrapperImpl(this, it) }
    }

    fun deleteBuilder(): DeleteBuilder<T, ID> {
        return delegate.deleteBuilder().let { DeleteBuilderWrapperImpl(this, it) }
    }

    fun create(data: T): Int {
        synchronized(DaoLock.GLOBAL_LOCK) {
            val result: Int
            try {
                result = delegate.create(data)
            } catch (e: SQLException) {
                throw DaoRuntimeException(e)
            }
            // The check returns true for any count other than 1, so zero rows, or more than one,
            // raises DaoRuntimeException.
            if (result.properNumberOfRowsUpdated()) {
                throw DaoRuntimeException("Failed to create in DB $data")
            }

            return result
        }
    }

    /**
     * The row count from either branch is returned in the status without the one-row check that
     * create and update apply.
     */
    fun createOrUpdate(data: T): CreateOrUpdateStatus {
        synchronized(DaoLock.GLOBAL_LOCK) {
            try {
                requireNotNull(data) { "Data object is null" }
                val existingData = delegate.queryForSameId(data)
                return if (existingData == null) {
                    val result = delegate.create(data)
                    CreateOrUpdateStatus(true, false, result)
                } else {
                    (existingData as? OrmConcurrentEntity)?.let {
                        copyDataFromStored(data as OrmConcurrentEntity, it)
                    }
                    val result = delegate.update(data)
                    CreateOrUpdateStatus(false, true, result)
                }
            } catch (e: SQLException) {
                throw DaoRuntimeException(e)
            }
        }
    }


    fun update(data: T): Int {
        synchronized(DaoLock.GLOBAL_LOCK) {
            val result: Int
            try {
                (data as? OrmConcurrentEntity)?.let { dataToStore ->
                    val existingData = delegate.queryForSameId(data)
                    // checkNotNull throws IllegalStateException, which the SQLException catch
                    // below does not wrap.
                    checkNotNull(existingData) { "Update is called when no existing data present $data" }
                    copyDataFromStored(dataToStore, existingData as OrmConcurrentEntity)
                }
                result = delegate.update(data)
            } catch (e: SQLException) {
                throw DaoRuntimeException(e)
            }

            if (result.properNumberOfRowsUpdated()) {
                throw DaoRuntimeException("Failed to update in DB $data")
            }

            return result
        }
    }


    /**
     * Mutates dataToStore: a serverId of 0 counts as unset and takes the stored one, and
     * concurrencyId keeps the larger of the two, e.g. incoming 3 against stored 5 becomes 5, while
     * incoming 7 stays 7.
     */
    fun copyDataFromStored(dataToStore: OrmConcurrentEntity, existingData: OrmConcurrentEntity) {
        if (dataToStore.serverId == 0) {
            dataToStore.serverId = existingData.serverId
        }
        if (existingData.concurrencyId > dataToStore.concurrencyId) {
            dataToStore.concurrencyId = existingData.concurrencyId
        }
    }

    fun refresh(data: T): Int {
        try {
            return delegate.refresh(data)
        } catch (e: SQLException) {
            throw DaoRuntimeException(e)
        }
    }

    fun delete(data: T): Int {
        synchronized(DaoLock.GLOBAL_LOCK) {
            try {
                return delegate.delete(data)
            } catch (e: SQLException) {
                throw DaoRuntimeException(e)
            }
        }
    }

    fun deleteById(id: ID): Int {
        synchronized(DaoLock.GLOBAL_LOCK) {
            try {
                return delegate.deleteById(id)
            } catch (e: SQLException) {
                throw DaoRuntimeException(e)
            }
        }
    }

    /**
     * Runs one delete with whatever conditions the block adds to the builder's where clause; this
     * method does not synchronize on the lock itself.
     */
    fun deleteWhere(block: Where<T, ID>.() -> Unit) {
        val builder = deleteBuilder()
        block.invoke(builder.where())
        builder.delete()
    }

    fun delete(datas: Collection<T>): Int {
        synchronized(DaoLock.GLOBAL_LOCK) {
            try {
                return deleteByChunks(datas) { datas ->
                    delegate.delete(datas)
                }
            } catch (e: SQLException) {
                throw DaoRuntimeException(e)
            }
        }
    }

    fun deleteIds(ids: Collection<ID>): Int {
        synchronized(DaoLock.GLOBAL_LOCK) {
            try {
                return deleteByChunks(ids) { ids ->
                    delegate.deleteIds(ids)
                }
            } catch (e: SQLException) {
                throw DaoRuntimeException(e)
            }
        }
    }


    @Throws(SQLException::class)
    fun <ChunkT> deleteByChunks(
        datas: Collection<ChunkT>,
        handler: ChunkHandler<ChunkT>
    ): Int {
        // chunked splits into lists of at most 100: 250 items give 100, 100 and 50, three handler
        // calls whose counts are summed; an empty collection makes no call and yields 0.
        return datas.chunked(CHUNK_SIZE).sumOf { listChunk ->
            handler.handle(listChunk)
        }
    }

    fun getDataClass(): Class<T> {
        return delegate.getDataClass()
    }

    fun countOf(): Long {
        try {
            return delegate.countOf()
        } catch (e: SQLException) {
            throw DaoRuntimeException(e)
        }
    }

    fun countOf(queryBuilder: QueryBuilder<T, ID>): Long {
        try {
            // Flags the delegate builder to count rows before preparing, then runs the prepared
            // count query.
            return delegate.countOf(queryBuilder.delegate.setCountOf(true).prepare())
        } catch (e: SQLException) {
            throw DaoRuntimeException(e)
        }
    }

    fun <CT> callBatchTasks(callable: Callable<CT>): CT {
        synchronized(DaoLock.GLOBAL_LOCK) {
            try {
                // Catches every Exception, including ones the callable throws, and wraps it in
                // DaoRuntimeException.
                return delegate.callBatchTasks(callable)
            } catch (e: Exception) {
                //rethrow exception
                throw DaoRuntimeException(e)
            }
        }
    }

    fun clearTable() {
        synchronized(DaoLock.GLOBAL_LOCK) {
            try {
                // Removes all rows of the table for this DAO's data class, leaving the table in
                // place.
                TableUtils.clearTable(delegate.connectionSource, getDataClass())
            } catch (e: SQLException) {
                throw DaoRuntimeException(e)
            }
        }
    }

    /**
     * True means a failure: any count except exactly one.
     */
    fun Int.properNumberOfRowsUpdated(): Boolean = this != 1

    /**
     * Lets deleteByChunks pass each chunk to a delegate call that may throw SQLException.
     */
    fun interface ChunkHandler<ChunkT> {
        @Throws(SQLException::class)
        fun handle(datas: Collection<ChunkT>): Int
    }

    companion object {
        private const val CHUNK_SIZE = 100
    }
}
