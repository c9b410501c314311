/*
 * Holds the arguments needed to open one procedure step screen, as a CompoundNavigation that can
 * be written to a parcel and restored from it. writeToParcel stores the six fields, and the
 * private reader constructor reads them back in the same order. isTargetUiContext selects the
 * procedure and step list screens, and doForwardNavigation passes the stored values unchanged to
 * WoProcedureStepActivity.show.
 */
package com.mibetro.corrigonet.ui.wo.procedure.step

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.delegatedactions.CompoundNavigation
import com.mibetro.corrigonet.ui.wo.procedure.WoProcedureStepsListActivity
import com.mibetro.corrigonet.ui.wo.procedure.WoProcedureStepsListFragment
import com.mibetro.corrigonet.ui.wo.procedure.WoProceduresListActivity

class GoToNextStepNavigation(
    private val woId: StorageId,
    private val isHistorical: Boolean,
    private val stepServerId: Int,
    private val stepIndex: Int,
    private val stepsCount: Int,
    private val skipDoneStepsOnNext: Boolean
) : CompoundNavigation {

    /**
     * Reads fields in the exact order writeToParcel writes them: the StorageId, a boolean, three
     * ints, then a boolean. Reordering either side would silently load values into the wrong
     * fields, for example stepIndex into stepServerId.
     */
    private constructor(reader: ParcelReader): this(reader.readSerializable() as StorageId,
        reader.readBool(),
        reader.readInt(),
        reader.readInt(),
        reader.readInt(),
        reader.readBool()
    )

    override fun writeToParcel(writer: ParcelWriter) {
        writer.run {
            writeSerializable(woId)
            writeBool(isHistorical)
            writeInt(stepServerId)
            writeInt(stepIndex)
            writeInt(stepsCount)
            writeBool(skipDoneStepsOnNext)
        }
    }

    /**
     * Returns true only for the procedures list activity and for the steps list activity or
     * fragment; any other context gives false.
     */
    override fun isTargetUiContext(uiContext: MibetroUiContext): Boolean =
        uiContext is WoProceduresListActivity ||
                uiContext is WoProcedureStepsListActivity ||
                uiContext is WoProcedureStepsListFragment


    override fun doForwardNavigation(parent: MibetroUiContext): CompoundNavigation.NavigationKind {
        WoProcedureStepActivity.show(parent, woId, isHistorical, stepServerId, stepIndex, stepsCount, skipDoneStepsOnNext)
        return CompoundNavigation.NavigationKind.ForwardNavigationDone
    }
}
