/*
 * Three states of a document's content, relative to the device and the server.
 */
package mibetro.enterprise.feature.attachment.domain.entity

enum class DocumentContentStatus {
    NOT_AVAILABLE_LOCALLY,
    DOWNLOADED_FROM_SERVER,
    ADDED_LOCALLY_NOT_UPLOADED,
}
