/*
 * Converts between domain and database types. Two exhaustive whens map the metadata download
 * status enum both ways, and two extensions build database rows from a work order and from a
 * procedure step. Each conversion returns a new value and leaves its receiver unchanged.
 */
package com.mibetro.database

import com.mibetro.corrigonet.wo.WOProcedureStep
import com.mibetro.corrigonet.wo.WorkOrder

import mibetro.enterprise.database.workorder.data.DbWoOfflineMetadataDownloadStatus
import mibetro.enterprise.database.workorder.data.DbWoProcedureStep
import mibetro.enterprise.database.workorder.data.DbWoRequestorFields
import mibetro.enterprise.database.workorder.data.DbWorkOrder
import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.UserId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.wo.offline.domain.entity.WoMetadataDownloadStatus

object DbEntityMapping {
    /**
     * JvmStatic lets Java callers use this as a static method that takes the status as its first
     * argument.
     */
    @JvmStatic
    fun DbWoOfflineMetadataDownloadStatus.toDomain(): WoMetadataDownloadStatus = when (this) {
        DbWoOfflineMetadataDownloadStatus.InSync -> WoMetadataDownloadStatus.InSync
        DbWoOfflineMetadataDownloadStatus.OutOfSync -> WoMetadataDownloadStatus.OutOfSync
    }

    @JvmStatic
    fun WoMetadataDownloadStatus.toDb(): DbWoOfflineMetadataDownloadStatus = when (this) {
        WoMetadataDownloadStatus.InSync -> DbWoOfflineMetadataDownloadStatus.InSync
        WoMetadataDownloadStatus.OutOfSync -> DbWoOfflineMetadataDownloadStatus.OutOfSync
    }

    /**
     * Wraps the raw local and server ids in typed id classes and groups the two requestor values
     * into their own object.
     */
    fun WorkOrder.toDb(): DbWorkOrder {
        return DbWorkOrder(
            localId = WorkOrderId.Local(localId),
            serverId = WorkOrderId.Server(serverId),
            requestorFields = DbWoRequestorFields(
                requestorWonId = requestorWonId,
                requestorAllowsOffline = requestorAllowsOffline
            ),
            number = number,
            isFull = isFull,
            offlineLockOwnerId = UserId(offlineLockOwnerId),
            downloadStatus = offlineMetadataDownloadStatus,
            attachmentsCount = attachmentsCount,
            latestSignatureAttachmentServerId = AttachmentId.Server(signatureAttachmentServerId),
            latestSignatureAttachmentLocalId = AttachmentId.Local(signatureAttachmentLocalId)
        )
    }

    /**
     * Only the attachment count is copied onto the new procedure step row.
     */
    fun WOProcedureStep.toDb(): DbWoProcedureStep {
        return DbWoProcedureStep(
            attachmentsCount = attachmentsCount
        )
    }
}
