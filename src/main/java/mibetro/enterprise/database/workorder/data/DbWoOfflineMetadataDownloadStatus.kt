/*
 * Two-state enum telling whether offline work order metadata is InSync or OutOfSync.
 */
package mibetro.enterprise.database.workorder.data

enum class DbWoOfflineMetadataDownloadStatus {
    InSync, OutOfSync
}
