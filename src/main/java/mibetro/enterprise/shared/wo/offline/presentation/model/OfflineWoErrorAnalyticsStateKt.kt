/*
 * Maps offline work-order errors to the error-type labels sent to analytics.
 */
@file:JvmName("OfflineWoErrorAnalyticsStateKt")

package mibetro.enterprise.shared.wo.offline.presentation.model

import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError

/**
 * Each listed server, attachment or database failure gets its own label; any subtype not listed
 * reaches the else branch and yields "unknown", the same text as UnknownOfflineWoError.
 */
fun OfflineWoError.toErrorState(): OfflineWoErrorAnalyticsState = OfflineWoErrorAnalyticsState(
    when (this) {
        is OfflineWoError.ServerRequestError.LockFailed -> "lockFailed"
        is OfflineWoError.ServerRequestError.DownloadEntitiesFailed -> "downloadEntitiesFailed"
        is OfflineWoError.ServerRequestError.ReleaseFailed -> "releaseFailed"
        is OfflineWoError.ServerRequestError.RefreshRelatedDataFailed -> "refreshRelatedDataFailed"
        is OfflineWoError.AttachmentDownloadError -> "downloadAttachmentsFailed"
        is OfflineWoError.DatabaseError.MarkWoAsDownloadedFailed -> "markWoAsDownloadedFailed"
        is OfflineWoError.DatabaseError.GetDownloadEntitiesIdsFailed -> "getDownloadEntitiesIdsFailed"
        is OfflineWoError.DatabaseError.UpdateLockFailed -> "updateLockFailed"
        else -> "unknown"
    }
)
