/*
 * Resolves a document reference to an external or internal URL string.
 */
package mibetro.enterprise.shared.document.content.data

interface DocumentRemoteUrlApiProvider {

    suspend fun fetchDocumentExternalUrl(docRef: String): String

    suspend fun fetchDocumentInternalUrl(docRef: String): String
}
