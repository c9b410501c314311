/*
 * Handles attachment uploads for a work order. It fixes the owner type to WORK_ORDER and tags
 * requests "wdu". After the shared response processing, it updates the stored work order's
 * concurrency id. One constructor builds a new message from ids and file details, and the other
 * restores one from a ParcelReader. Both constructors pass everything to the base class.
 */
package com.mibetro.network.message

import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute
import com.mibetro.common.serialization.ParcelReader
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentFileNameExtension
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentType
import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerType
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.document.content.domain.entity.UploadSequenceId
import java.util.UUID

class WoAttachmentUploadMessage : BaseAttachmentUploadMessage {

    override val attachmentOwnerType = AttachmentOwnerType.WORK_ORDER

    /**
     * The queue dependency is built from the work order's local id, while its server id is passed
     * to the base class separately.
     */
    constructor(
        attachmentLocalId: AttachmentId.Local,
        woLocalId: WorkOrderId.Local,
        woServerId: WorkOrderId.Server,
        attachmentType: AttachmentType,
        title: String,
        fileNameWithoutExtension: String,
        extension: AttachmentFileNameExtension,
        uploadSequenceId: UploadSequenceId,
        chunkCount: Int,
        fileUploadId: UUID,
        offlineMessageAnalyticsTimer: OfflineMessageAnalyticsTimer
    ) : super(
        WoIdDependencyAttribute.fromLocalId(woLocalId.id),
        attachmentLocalId,
        woServerId.id,
        attachmentType,
        title,
        fileNameWithoutExtension,
        extension,
        uploadSequenceId,
        chunkCount,
        fileUploadId,
        offlineMessageAnalyticsTimer
    )

    /**
     * Restores a queued message from its serialized form; the owner type and tag name still come
     * from this class.
     */
    constructor(reader: ParcelReader) : super(reader)

    override fun getTagName() = "wdu"

    override fun processRootElement(rootElement: XmlResponseElement) {
        // Shared processing runs first. Only then is the work order reloaded by ownerServerId,
        // given the response's "pcid" value as its concurrency id, and saved.
        super.processRootElement(rootElement)

        val woManager = context.workOrderManager
        val dbWorkOrder = woManager.getByServerId(ownerServerId)
        dbWorkOrder.concurrencyId = rootElement.getIntAttribute("pcid")
        woManager.saveWorkOrderToDB(dbWorkOrder)
    }

}
