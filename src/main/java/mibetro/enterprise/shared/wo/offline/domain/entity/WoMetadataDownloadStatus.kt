/*
 * The two sync states passed to WoRepository.updateWoMetadataDownloadStatus.
 */
package mibetro.enterprise.shared.wo.offline.domain.entity

public enum class WoMetadataDownloadStatus {
    InSync,
    OutOfSync
}
