/*
 * Links tags to document keys, finds the keys matching a list of tags, and removes tags for given
 * keys.
 */
package mibetro.enterprise.database.document.content.data

interface DocumentTagDbProvider {

    suspend fun fetchDocumentKeys(
        documentTags: List<DbDocumentTag>
    ) : List<DbDocumentKey>

    suspend fun addTag(
        dbDocumentTag: DbDocumentTag,
        dbDocumentKey: DbDocumentKey
    )

    suspend fun removeTags(
        documentKeys: List<DbDocumentKey>
    )

}
