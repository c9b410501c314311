/*
 * Fetches the corrective work tasks of one procedure step from the server by sending a
 * CorrectiveWorkTasksListMessage, and keeps the step server id across parceling.
 */
package com.mibetro.corrigonet.ui.wo.procedure.correctivework

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder

class OnlineCorrectiveWorkDataSource : BaseOnlineListDataSourceWithSimpleDataHolder<CorrectiveWorkTask, CorrectiveWorkTasksListMessage> {

    private val procedureStepServerId: Int

    constructor(procedureStepServerId: Int) {
        this.procedureStepServerId = procedureStepServerId
    }

    constructor(reader: ParcelReader) : super(reader) {
        procedureStepServerId = reader.readInt()
    }

    override fun writeToParcelBeforeFilter(writer: ParcelWriter) {
        super.writeToParcelBeforeFilter(writer)
        // The reader constructor reads this int back right after super(reader).
        writer.writeInt(procedureStepServerId)
    }

    /**
     * Builds the request with the stored step id.
     */
    override fun createMessage() = CorrectiveWorkTasksListMessage(procedureStepServerId)

}
