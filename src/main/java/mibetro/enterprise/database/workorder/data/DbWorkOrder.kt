/*
 * Immutable work order record that combines typed local and server ids, the nested requestor
 * fields, the number, a full flag, the lock owner and the download status. It also carries an
 * attachment count and both ids of the latest signature attachment, matching the id pair supplied
 * through UpdateWoLatestSignatureInput.
 */
package mibetro.enterprise.database.workorder.data

import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.UserId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId

data class DbWorkOrder(
    val localId: WorkOrderId.Local,
    val serverId: WorkOrderId.Server,
    val requestorFields: DbWoRequestorFields,
    val number: String,
    val isFull: Boolean,
    val offlineLockOwnerId: UserId,
    val downloadStatus: DbWoOfflineMetadataDownloadStatus,
    val attachmentsCount: Int,
    val latestSignatureAttachmentServerId: AttachmentId.Server,
    val latestSignatureAttachmentLocalId: AttachmentId.Local,
)
