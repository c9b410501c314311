/*
 * Records shared files as OrmSharedFile rows, each linking a document key to a public file storage
 * id and a share time in epoch milliseconds. Reading dao takes a new DAO from the provider each
 * time. Each operation runs on the dispatcher, which is IO unless another is passed. Lookups
 * return only storage ids, matched by document key or by share time.
 */
package mibetro.enterprise.database.orm.data

import mibetro.enterprise.database.document.content.data.DbDocumentKey
import mibetro.enterprise.database.document.content.data.DbPublicFileStorageId
import mibetro.enterprise.database.document.content.data.DbSharedFile
import mibetro.enterprise.database.document.content.data.DbSharedFileId
import mibetro.enterprise.database.document.content.data.SharedFileDbProvider
import mibetro.enterprise.database.orm.Dao
import mibetro.enterprise.database.orm.table.OrmSharedFile
import java.time.Instant
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SharedFileDbProviderImpl(
	private val daoProvider: Provider<Dao<OrmSharedFile, Int>>,
	private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : SharedFileDbProvider {

	val dao: Dao<OrmSharedFile, Int> get() = daoProvider.get()

	override suspend fun add(sharedFile: DbSharedFile): DbSharedFileId {
		return withContext(dispatcher) {
			val ormSharedFile = sharedFile.toOrmEntity()
			dao.create(ormSharedFile)
			// The id is read from the same entity after create, so the DAO must fill in the
			// generated Int key on that object.
			DbSharedFileId(ormSharedFile.id)
		}
	}

	override suspend fun remove(publicFileStorageIds: List<DbPublicFileStorageId>) {
		withContext(dispatcher) {
			// Column names are given as strings and must match the OrmSharedFile field names.
			dao.deleteBuilder()
				.apply { where().`in`("publicFileStorageId", publicFileStorageIds.map { it.value }) }
				.delete()
		}
	}

	override suspend fun fetchFileStorageIds(documentKeys: List<DbDocumentKey>): List<DbPublicFileStorageId> {
		return withContext(dispatcher) {
			dao.queryBuilder()
				.apply { where().`in`("documentKey", documentKeys.map { it.value }) }
				.query()
				.map {
					DbPublicFileStorageId(
						value = it.publicFileStorageId
					)
				}
		}
	}

	override suspend fun fetchExpiredFileStorageIds(expirationDateTime: Instant): List<DbPublicFileStorageId> {
		return withContext(dispatcher) {
			// lt is a strict comparison. With an expiration of 1000 ms, a file shared at 999 is
			// returned but one shared at 1000 is not.
			dao.queryBuilder()
				.apply { where().lt("shareDateTime", expirationDateTime.toEpochMilli()) }
				.query()
				.map {
					DbPublicFileStorageId(
						value = it.publicFileStorageId
					)
				}
		}
	}
}
