/*
 * Counts a work order's or procedure step's attachments and returns the result as a CallResult.
 * When offline attachments are enabled, it counts the stored attachment rows for the owner.
 * Otherwise, it reads the count field kept on the owning work order or procedure step record. Any
 * thrown error is passed through unchanged as the failure.
 */
package mibetro.enterprise.shared.attachment.data

import mibetro.enterprise.database.attachment.data.AttachmentDbProvider
import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider
import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerType
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.AttachmentsCountRepository
import mibetro.enterprise.shared.serverversion.data.OfflineAttachmentEnablementProvider

class AttachmentsCountRepositoryImpl(
    private val attachmentDbProvider: AttachmentDbProvider,
    private val workOrderDbProvider: WorkOrderDbProvider,
    private val woProcedureDbProvider: WoProcedureDbProvider,
    private val offlineAttachmentEnablementProvider: OfflineAttachmentEnablementProvider
) : AttachmentsCountRepository {

    override suspend fun fetchAttachmentsCount(id: AttachmentOwnerCompositeId): CallResult<Int, out Throwable> {

        // The size of the fetched attachment list is the count, so an owner with no stored rows
        // yields 0.
        if (offlineAttachmentEnablementProvider.offlineAttachmentsEnabled) {
            return CallResult.from(
                call = {
                    attachmentDbProvider.fetchSortedAttachmentsByOwnerId(
                        attachmentOwnerCompositeId = id
                    ).size
                },
                onError = { it }
            )
        }

        // This when is an expression, so it must cover every owner type, and a new type needs a
        // branch here.
        return when (id.type) {
            AttachmentOwnerType.WORK_ORDER -> CallResult.from(
                call = { workOrderDbProvider.fetchWorkOrderByLocalId(id.asWoLocalId()).attachmentsCount },
                onError = { it }
            )

            AttachmentOwnerType.PROCEDURE_STEP -> CallResult.from(
                call = { woProcedureDbProvider.fetchProcedureStepByLocalId(id.asProcedureStepLocalId()).attachmentsCount },
                onError = { it }
            )
        }
    }
}
