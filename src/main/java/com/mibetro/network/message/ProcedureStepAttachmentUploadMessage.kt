/*
 * Upload message for a picture attached to a procedure step. The main constructor fixes the type
 * to PICTURE and the extension to JPEG, and queues the upload on the work order's local id. The
 * base class keeps the chunked upload state, and the reader constructor restores it from a parcel.
 * After the base handling of the root response element, the step's new concurrency id and its
 * parent procedure's id are saved through the work order manager.
 */
package com.mibetro.network.message

import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.storage.StorageId
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentFileNameExtension
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentType
import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerType
import mibetro.enterprise.library.dataidentifier.core.ProcedureStepId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.document.content.domain.entity.UploadSequenceId
import java.util.UUID

class ProcedureStepAttachmentUploadMessage: BaseAttachmentUploadMessage {

	/**
	 * Tells the base class that the owner id it holds belongs to a procedure step.
	 */
	override val attachmentOwnerType = AttachmentOwnerType.PROCEDURE_STEP

	/**
	 * The dependency is keyed on the work order's local id, while ownerServerId is the step's
	 * server id.
	 */
	constructor(
		attachmentLocalId: AttachmentId.Local,
		woLocalId: WorkOrderId.Local,
		procedureStepServerId: ProcedureStepId.Server,
		title: String,
		fileNameWithoutExtension: String,
		uploadSequenceId: UploadSequenceId,
		chunkCount: Int,
		fileUploadId: UUID,
		offlineMessageAnalyticsTimer: OfflineMessageAnalyticsTimer,
	) : super(
		dependencyAttribute = WoIdDependencyAttribute.fromLocalId(woLocalId.id),
		attachmentLocalId = attachmentLocalId,
		ownerServerId = procedureStepServerId.id,
		attachmentType = AttachmentType.PICTURE,
		title = title,
		fileNameWithoutExtension = fileNameWithoutExtension,
		extension = AttachmentFileNameExtension.JPEG,
		uploadSequenceId = uploadSequenceId,
		chunkCount = chunkCount,
		fileUploadId = fileUploadId,
		offlineMessageAnalyticsTimer = offlineMessageAnalyticsTimer
	)

	constructor(reader: ParcelReader) : super(reader)

	/**
	 * Applies the same step and parent-procedure concurrency update as
	 * DeleteAttachmentOfflineMessage does for a procedure-step owner.
	 */
	override fun processRootElement(rootElement: XmlResponseElement) {
		super.processRootElement(rootElement)

        val ownerConcurrencyId = rootElement.getIntAttribute("pcid")

		val parentConcurrencyId = rootElement.getIntAttribute("parentProcCid")

        context.workOrderManager.updateProcedureAndStepConcurrencyIds(
			StorageId.fromServerId(ownerServerId),
			parentConcurrencyId,
			ownerConcurrencyId,
			null
		)
	}
	override fun getTagName() = "psdu"
}
