/*
 * Declares a suspending call that schedules upload of one indexed document chunk.
 */
package mibetro.enterprise.shared.document.content.data

interface UploadDocumentApiProvider {
    suspend fun scheduleDocumentChunkUpload(sequenceId: String, chunkIndex: Int, chunkData: ByteArray, woLocalId: Int?)
}
