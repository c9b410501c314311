/*
 * Queued offline message that deletes an attachment on the server and then updates the owner's
 * concurrency ids locally. It is built from the owner type and ids, or read back from a parcel.
 * The request carries the attachment id, the owner's server id and the owner's actor type. In the
 * response, pcid goes either to a work order or to a procedure step together with its parent
 * procedure.
 */
package com.mibetro.network.message

import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.BaseOfflineMessage
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.network.toActorType
import mibetro.enterprise.database.orm.table.state.ActorType
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerType

class DeleteAttachmentOfflineMessage : BaseOfflineMessage {
	private val attachmentServerId: Int
	private val actorType: ActorType
	private val attachmentOwnerServerId: Int

	constructor(
		attachmentServerId: Int,
		attachmentOwnerType: AttachmentOwnerType,
		attachmentOwnerId: Int
	) {
		this.attachmentServerId = attachmentServerId
		actorType = attachmentOwnerType.toActorType()
		this.attachmentOwnerServerId = attachmentOwnerId
	}

	/**
	 * Reads the three ints in the same order that writeToParcel writes them after the base fields:
	 * attachment id, actor type, owner id; changing one side alone breaks restoring queued
	 * messages.
	 */
	constructor(reader: ParcelReader) : super(reader) {
		attachmentServerId = reader.readInt()
		actorType = ActorType.fromInt(reader.readInt())
		attachmentOwnerServerId = reader.readInt()
	}

	override fun writeToParcel(dest: ParcelWriter) {
		super.writeToParcel(dest)
		dest.apply {
			writeInt(attachmentServerId)
			writeInt(actorType.toInt())
			writeInt(attachmentOwnerServerId)
		}
	}

	override fun fillRequest(request: XmlRequest) {
		request.apply {
			attribute("id", attachmentServerId)
			attribute("xp", attachmentOwnerServerId)
			attribute("xpat", actorType.toInt())
		}
	}

	override fun handleResponse(response: XmlResponseElement) {
		super.handleResponse(response)

		// pcid is the owner's new concurrency id, read once because both branches use it.
		val ownerConcurrencyId = response.getIntAttribute("pcid")

		val workOrderManager = context.workOrderManager

		// Only work-order and procedure-step owners are handled; any other actor type makes
		// response handling throw IllegalArgumentException.
		when (actorType) {
			ActorType.WORK_ORDER -> {
				val workOrder = workOrderManager.getByServerId(attachmentOwnerServerId)
				workOrder.concurrencyId = ownerConcurrencyId
				workOrderManager.saveWorkOrderToDB(workOrder)
			}
			ActorType.PROCEDURE_STEP -> {
				// For a step owner, parentProcCid gives the concurrency id of the procedure above
				// the step, and both ids are updated in one call.
				val parentConcurrencyId = response.getIntAttribute("parentProcCid")
				workOrderManager.updateProcedureAndStepConcurrencyIds(
					StorageId.fromServerId(attachmentOwnerServerId),
					parentConcurrencyId,
					ownerConcurrencyId,
					null
				)
			}
			else -> throw IllegalArgumentException("Unsupported actor type $actorType")
		}
	}

	override fun getTagName() = "dd"

}
