/*
 * Asks the server for the corrective work tasks of a list of procedures and turns the reply into
 * ApiCorrectiveWorkTask objects. fillRequest sends the ids joined by commas, and handleResponse
 * fills tasks, which may only be read after a response has been handled.
 */
package com.mibetro.network.message

import com.mibetro.common.MissingLocalObjectException
import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.BaseSingleMessage
import mibetro.enterprise.shared.wo.offline.data.api.ApiCorrectiveWorkTask
import kotlin.properties.Delegates

class CorrectiveWorkTasksMessage(private val procedureIds: List<Int>) : BaseSingleMessage() {

    override fun getTagName(): String =
        "correctiveWorkTasks"

    /**
     * If tasks is read before handleResponse sets it, Delegates.notNull throws
     * IllegalStateException; a response with no correctiveWorkTask children gives an empty list.
     */
    var tasks: List<ApiCorrectiveWorkTask> by Delegates.notNull()
        private set

    override fun fillRequest(request: XmlRequest) {
        // For example, the ids [3, 7, 12] are sent as "3,7,12".
        request.attribute("procedureIds", procedureIds.joinToString(","))
    }

    @Throws(MissingLocalObjectException::class)
    override fun handleResponse(response: XmlResponseElement) {
        super.handleResponse(response)

        val children = response.getChildren("correctiveWorkTask")
        tasks = children.map { child ->
            ApiCorrectiveWorkTask(
                procedureId = child.getIntAttribute("procedureId"),
                serverId = child.getIntAttribute("id"),
                name = child.getAttributeValue("name"),
            )
        }
    }
}
