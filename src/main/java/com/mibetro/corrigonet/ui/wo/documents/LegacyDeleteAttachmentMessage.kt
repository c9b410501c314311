/*
 * Builds a queued request under the tag dd that carries a document server id, a server id and an
 * actor type, and reads two ids back from the response.
 */
package com.mibetro.corrigonet.ui.wo.documents

import com.mibetro.common.MissingLocalObjectException
import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.BaseSingleMessage

import mibetro.enterprise.database.orm.table.state.ActorType

class LegacyDeleteAttachmentMessage(
    private val serverId: Int, private val actorType: ActorType, private val documentServerId: Int
) : BaseSingleMessage() {

    override fun getTagName(): String = "dd"

    /**
     * Only handleResponse sets these two ids; both stay 0 until it runs, and also when the
     * response lacks the attribute.
     */
    var procedureStepCid: Int = 0
        private set
    var procedureCid: Int = 0
        private set

    @Throws(MissingLocalObjectException::class)
    override fun fillRequest(request: XmlRequest) {
        with(request) {
            attribute("id", documentServerId)
            attribute("xp", serverId)
            // The actor type is sent as the integer from toInt.
            attribute("xpat", actorType.toInt())
        }
    }

    @Throws(MissingLocalObjectException::class)
    override fun handleResponse(response: XmlResponseElement) {
        super.handleResponse(response)
        procedureStepCid = response.getIntAttribute("pcid", 0)
        procedureCid = response.getIntAttribute("parentProcCid", 0)
    }

}
