/*
 * Stores and looks up document-to-tag links in the OrmDocumentTag table through the wrapped Dao.
 * Every call runs on the injected dispatcher, which defaults to Dispatchers.IO.
 */
package mibetro.enterprise.database.orm.data

import mibetro.enterprise.database.document.content.data.DbDocumentKey
import mibetro.enterprise.database.document.content.data.DbDocumentTag
import mibetro.enterprise.database.document.content.data.DocumentTagDbProvider
import mibetro.enterprise.database.orm.Dao
import mibetro.enterprise.database.orm.table.OrmDocumentTag

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocumentTagDbProviderImpl(
    @JvmField val dao: Dao<OrmDocumentTag, Int>,
    @JvmField val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : DocumentTagDbProvider {
    override suspend fun addTag(
        dbDocumentTag: DbDocumentTag,
        dbDocumentKey: DbDocumentKey,
    ) {
        withContext(dispatcher) {
            // Deleting any existing row for this key and tag before creating one keeps a re-added
            // tag from piling up duplicate rows.
            val deleteStatementBuilder = dao.deleteBuilder()
            deleteStatementBuilder.where()
                .eq("documentKey", dbDocumentKey.value)
                .and()
                .eq("documentTag", dbDocumentTag.value)

            deleteStatementBuilder.delete()

            dao.create(OrmDocumentTag().apply {
                documentKey = dbDocumentKey.value
                setDocumentTag(dbDocumentTag.value)
            })
        }
    }

    override suspend fun removeTags(documentKeys: List<DbDocumentKey>) {
        withContext(dispatcher) {
            val deleteStatementBuilder = dao.deleteBuilder()
            // Removes every tag row whose documentKey is in the list, whatever its tag.
            deleteStatementBuilder.where()
                .`in`("documentKey", documentKeys.map { it.value })

            deleteStatementBuilder.delete()
        }
    }

    override suspend fun fetchDocumentKeys(documentTags: List<DbDocumentTag>): List<DbDocumentKey> {
        return withContext(dispatcher) {
            val queryBuilder = dao.queryBuilder()
            queryBuilder.where()
                .`in`("documentTag", documentTags.map { it.value })

            // A key tagged with several of the requested tags comes back once per matching row, so
            // distinct collapses the duplicates: key A tagged x and y, queried with [x, y], yields
            // [A].
            queryBuilder.query().map { it.documentKey }.distinct().map { DbDocumentKey(it) }
        }
    }
}
