/*
 * Online list request for the corrective work tasks of one procedure step, built on a base message
 * with the "procStepCorrectiveWorkTasks" name and "task" element.
 */
package com.mibetro.corrigonet.ui.wo.procedure.correctivework

import com.mibetro.common.MissingLocalObjectException
import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.messages.SimpleOnlineListMessage

class CorrectiveWorkTasksListMessage(private val procedureStepServerId: Int) :
    SimpleOnlineListMessage<OnlineCorrectiveWorkTask>(
        "procStepCorrectiveWorkTasks",
        OnlineCorrectiveWorkTask::class.java,
        "task"
    ) {
    @Throws(MissingLocalObjectException::class)
    override fun fillRequest(request: XmlRequest) {
        // Base attributes come first, then the step id.
        super.fillRequest(request)
        request.attribute("procStepId", procedureStepServerId)
    }
}
