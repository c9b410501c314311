/*
 * Procedure step update message that records a corrective work with an optional task and a
 * free-text description, and it can be saved to and rebuilt from a parcel.
 */
package com.mibetro.corrigonet.ui.wo.procedure.correctivework

import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.corrigonet.ui.wo.procedure.BaseWoProcedureStepUpdateMessage
import com.mibetro.corrigonet.wo.WOProcedureStep

class CreateCorrectiveWorkMessage: BaseWoProcedureStepUpdateMessage {
    private val taskId: Int
    private val comment: String

    constructor(step: WOProcedureStep, taskId: Int?, comment: String) : super(step) {
        // A null task id is stored as 0, which fillRequest treats as no task and leaves cwTaskId
        // out.
        this.taskId = taskId ?: 0
        this.comment = comment
    }

    constructor(reader: ParcelReader) : super(reader) {
        // Reads must follow writeToParcel: base fields first, then taskId, then comment.
        taskId = reader.readInt()
        comment = reader.readString()!!
    }

    override fun writeToParcel(writer: ParcelWriter) {
        super.writeToParcel(writer)
        writer.writeInt(taskId)
        writer.writeString(comment)
    }

    override fun fillRequest(request: XmlRequest, step: WOProcedureStep) {
        if (taskId != 0) {
            request.attribute("cwTaskId", taskId)
        }
        // The description is always sent, even when no task is set.
        request.attribute("cwDescription", comment)
    }
}
