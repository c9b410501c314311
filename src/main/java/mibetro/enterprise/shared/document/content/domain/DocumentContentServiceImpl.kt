/*
 * Manages document content across a private local store keyed by DocumentKey, a public store for
 * shareable copies, a shared mapping from keys to those copies, a remote content repository for
 * URLs, tags and chunked uploads, and a downloader. Most methods chain repository calls with
 * CallResult.then, passing each step's success value to the next. Downloads stream a remote URL
 * into a private file. Local URLs come from copying that private file into a new public entry.
 * Removal walks the mapping to clear public copies before private files and tags.
 */
package mibetro.enterprise.shared.document.content.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.library.result.domain.entity.CallResult.Companion.then
import mibetro.enterprise.shared.document.content.domain.entity.DocumentKey
import mibetro.enterprise.shared.document.content.domain.entity.DocumentLocalUrl
import mibetro.enterprise.shared.document.content.domain.entity.DocumentReference
import mibetro.enterprise.shared.document.content.domain.entity.DocumentRemoteUrl
import mibetro.enterprise.shared.document.content.domain.entity.DocumentTag
import mibetro.enterprise.shared.document.content.domain.entity.Error
import mibetro.enterprise.shared.document.content.domain.entity.PublicFileStorageId
import mibetro.enterprise.shared.document.content.domain.entity.UploadSequenceId
import java.io.InputStream
import java.util.UUID

internal class DocumentContentServiceImpl(
    private val publicFileRepository: PublicFileRepository,
    private val privateFileRepository: PrivateFileRepository,
    private val fileDownloaderRepository: FileDownloaderRepository,
    private val documentContentRepository: DocumentContentRepository,
    private val sharedFileRepository: SharedFileRepository,
    private val documentContentCleanupService: DocumentContentCleanupService
) : DocumentContentService {

    override suspend fun isLocallyAvailable(
        documentKey: DocumentKey
    ): Boolean {
        // Only checks that a private file exists for the key, so a file left by an interrupted
        // write would also count.
        return privateFileRepository.exists(documentKey)
    }

    override suspend fun download(
        documentKey: DocumentKey,
        documentReference: DocumentReference
    ): CallResult<Unit, Error> {
        // Declared outside the chain because the URL comes from the first step but is needed in
        // the third, where the chained value is the output stream instead; it is only read after
        // the first step assigns it.
        lateinit var documentRemoteUrl: DocumentRemoteUrl
        val result = documentContentRepository.fetchInternalDocumentRemoteUrl(documentReference)
            .then {
                documentRemoteUrl = it
                // Creates or updates the private file for the key and yields an output stream that
                // the next step writes the download into and closes through use.
                privateFileRepository.insertOrUpdate(documentKey)
            }
            .then { outputStream ->
                outputStream.use { fileDownloaderRepository.download(documentRemoteUrl, it) }
            }
        // On failure, whether the URL fetch, the file open or the download failed, the key's
        // private file is removed so that isLocallyAvailable does not report a partial file.
        return when (result) {
            is CallResult.Success -> result
            is CallResult.Failure -> {
                // Drop the partially written local file
                privateFileRepository.remove(listOf(documentKey))
                // A new Failure carrying the same reason is returned after cleanup.
                CallResult.Failure(result.reason)
            }
        }
    }

    override suspend fun getDocumentLocalUrl(
        documentKey: DocumentKey,
        fileName: String
    ): CallResult<DocumentLocalUrl, Error> {
        // Each call copies the private file into a new public entry under a random UUID, so
        // calling twice for one key creates two public copies, both recorded against the key in
        // the shared mapping.
        return privateFileRepository.getInputStream(documentKey)
            .then { inputStream ->

                val publicFileId = PublicFileStorageId(UUID.randomUUID().toString())

                // The mapping is added only after the public insert succeeds, and the URL is read
                // last, so a returned URL always has a mapping entry that removeDocuments can
                // find.
                publicFileRepository.insert(publicFileId, inputStream, fileName)
                    .then { sharedFileRepository.add(documentKey, publicFileId) }
                    .then { publicFileRepository.getDocumentLocalUrl(publicFileId) }
            }
    }

    override suspend fun addTag(
        documentTag: DocumentTag,
        documentKey: DocumentKey
    ): CallResult<Unit, Error.Failure> {
        return documentContentRepository.addTag(
            documentTag = documentTag,
            documentKey = documentKey
        )
    }

    override suspend fun fetchDocumentKeys(
        documentTags: List<DocumentTag>
    ): CallResult<List<DocumentKey>, Error.Failure> {
        return documentContentRepository.fetchDocumentKeys(documentTags)
    }

    override suspend fun fetchDocumentInternalUrl(
        documentReference: DocumentReference
    ): CallResult<DocumentRemoteUrl, Error.NetworkFailure> {
        return documentContentRepository.fetchInternalDocumentRemoteUrl(documentReference)
    }

    override suspend fun fetchDocumentExternalUrl(
        documentReference: DocumentReference
    ): CallResult<DocumentRemoteUrl, Error.NetworkFailure> {
        return documentContentRepository.fetchExternalDocumentRemoteUrl(documentReference)
    }

    override suspend fun addDocument(
        documentLocalUrl: DocumentLocalUrl,
        documentKey: DocumentKey
    ): CallResult<Unit, Error.Failure> {
        // Writes the private file for the key from a local URL; the overload below does the same
        // from a stream.
        return privateFileRepository.insertOrUpdate(documentKey, documentLocalUrl)
    }

    override suspend fun addDocument(
        inputStream: InputStream,
        documentKey: DocumentKey
    ): CallResult<Unit, Error.Failure> {
        return privateFileRepository.insertOrUpdate(documentKey, inputStream)
    }

    override suspend fun removeDocuments(
        documentKeys: List<DocumentKey>
    ): CallResult<Unit, Error.Failure> {
        // Public ids are looked up through the shared mapping first, because once the mapping
        // entries are removed those copies could no longer be found; public files go before their
        // mapping entries, then private files, then tags.
        return sharedFileRepository.fetchFileStorageIds(documentKeys)
            .then { publicFileStorageIds ->
                publicFileRepository.remove(publicFileStorageIds)
                    .then { sharedFileRepository.remove(publicFileStorageIds) }

            }.then {
                privateFileRepository.remove(documentKeys)

            }.then {
                documentContentRepository.removeTags(documentKeys)

            }
    }

    override suspend fun scheduleDocumentChunksUpload(
        inputStream: InputStream,
        uploadSequenceId: UploadSequenceId,
        woLocalId: WorkOrderId.Local?
    ): CallResult<Int, Error.Failure> {
        return documentContentRepository.scheduleDocumentChunksUpload(
            inputStream = inputStream,
            uploadSequenceId = uploadSequenceId,
            woLocalId = woLocalId
        )
    }

    override suspend fun scheduleDocumentChunksUpload(
        documentKey: DocumentKey,
        uploadSequenceId: UploadSequenceId,
        woLocalId: WorkOrderId.Local?
    ): CallResult<Int, Error> {
        // Reads the stored private file for the key and hands its stream to the same repository
        // call as the stream overload; if reading fails, nothing is scheduled and that failure is
        // returned.
        return privateFileRepository.getInputStream(documentKey)
            .then {
                documentContentRepository.scheduleDocumentChunksUpload(
                    inputStream = it,
                    uploadSequenceId = uploadSequenceId,
                    woLocalId = woLocalId
                )
            }
    }
}
