/*
 * Adapts the generic work order child updater to attachments by mapping its integer local and
 * server ids onto typed attachment ids and routing reads, writes and deletes to the attachment
 * database provider. Each provider call runs inside runBlocking, so the caller's thread waits
 * until the database work finishes. New children start as a blank attachment, which fillWoChild
 * then links to the current work order and populates from the server XML.
 */
package com.mibetro.corrigonet.wo

import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.database.DbFromXmlExtension
import mibetro.enterprise.database.attachment.data.AttachmentDbProvider
import mibetro.enterprise.database.attachment.data.DbAttachment
import mibetro.enterprise.database.attachment.data.DbAttachmentType
import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import kotlinx.coroutines.runBlocking

class AttachmentWoChildUpdater(
    workOrderManager: WorkOrderManager,
    workOrder: WorkOrder,
    private val dbProvider: AttachmentDbProvider
) : WoChildUpdater<DbAttachment>(
    workOrderManager,
    workOrder,
    DbAttachment::class.java
) {

    override fun getWoChildByLocalId(woChildLocalId: Int): DbAttachment? =
        runBlocking { dbProvider.fetchAttachmentByLocalId(AttachmentId.Local(woChildLocalId)) }

    override fun getWoChildByServerId(woChildServerId: Int): DbAttachment? =
        runBlocking { dbProvider.fetchAttachmentByServerId(AttachmentId.Server(woChildServerId)) }

    /**
     * Ids start at zero and strings start empty until setWoChildServerId and fillWoChild fill
     * them.
     */
    override fun createWoChild(): DbAttachment =
        DbAttachment(
            AttachmentId.Local(0), AttachmentId.Server(0), WorkOrderId.Local(0), null,
            DbAttachmentType.UNKNOWN, "", "", "", "", "", "",
            "", null, null
        )

    override fun getWoChildServerId(woChild: DbAttachment): Int =
        woChild.serverId.id

    override fun setWoChildServerId(woChild: DbAttachment, woChildServerId: Int) {
        woChild.serverId = AttachmentId.Server(woChildServerId)
    }

    override fun fillWoChild(woChild: DbAttachment, woChildXmlElement: XmlResponseElement) {
        woChild.woLocalId = WorkOrderId.Local(workOrder.localId)
        // Remaining fields come from the XML element through the DbFromXmlExtension receiver
        // scope.
        with(DbFromXmlExtension) { woChild.fillFromResponse(woChildXmlElement) }
    }

    override fun saveWoChild(woChild: DbAttachment) {
        runBlocking { dbProvider.addOrUpdateAttachment(woChild) }
    }

    override fun deleteWoChild(woChildServerId: Int) {
        runBlocking { dbProvider.deleteAttachmentByServerId(AttachmentId.Server(woChildServerId)) }
    }
}
