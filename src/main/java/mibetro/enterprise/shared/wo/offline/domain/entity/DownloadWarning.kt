/*
 * Two download warning kinds; their declaration order fixes each ordinal.
 */
package mibetro.enterprise.shared.wo.offline.domain.entity

public enum class DownloadWarning {
    DOWNLOAD,
    REQUESTOR_NOT_ALLOWING_DOWNLOAD
}
