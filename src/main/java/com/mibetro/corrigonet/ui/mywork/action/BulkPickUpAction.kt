/*
 * Reports the outcome of a bulk pick-up of work orders once the base action has processed them.
 * handleProcessResult builds a message from the updated and total counts and chooses between a
 * warning and an info alert. On DashboardActivity it reloads the data and shows the message at
 * once. Elsewhere it hands the message to a BackNavigation targeting DashboardActivity, which
 * shows it in doForwardNavigation.
 */
package com.mibetro.corrigonet.ui.mywork.action

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.LoadMode
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation
import com.mibetro.common.ui.delegatedactions.CompoundNavigation
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.mywork.BulkPickUpBaseAction
import com.mibetro.corrigonet.ui.mywork.DashboardActivity

internal class BulkPickUpAction : BulkPickUpBaseAction<MibetroUiContext> {

    class BackNavigation : BaseSimpleTargetNavigation {
        private val message: LS
        private val showAsWarning: Boolean

        constructor(message: LS, showAsWarning: Boolean) : super(DashboardActivity::class.java) {
            this.message = message
            this.showAsWarning = showAsWarning
        }

        /**
         * Reads the fields after the base class state, in the same order that writeToParcel writes
         * them; changing one order without the other breaks restoring.
         */
        constructor(reader: ParcelReader) : super(reader) {
            message = reader.readSerializable() as LS
            showAsWarning = reader.readBool()
        }

        override fun writeToParcel(writer: ParcelWriter?) {
            // The overridden signature allows null, so requireNotNull throws
            // IllegalArgumentException before anything is written and smart-casts writer for the
            // lines below.
            requireNotNull(writer)
            super.writeToParcel(writer)
            writer.writeSerializable(message)
            writer.writeBool(showAsWarning)
        }

        override fun doForwardNavigation(parent: MibetroUiContext): CompoundNavigation.NavigationKind {
            if (showAsWarning)
                parent.warning(message)
            else
                parent.alert(LS.fromResId(R.string.info), message)
            // Only a dialog is shown here, so the kind returned is NoNavigation.
            return CompoundNavigation.NavigationKind.NoNavigation
        }
    }

    constructor(woIds: List<StorageId>) : super(woIds)

    override fun handleProcessResult(updatedWoCount: Int, context: MibetroUiContext, woIds: List<StorageId>) {
        val message = LS.fromResId(
            R.string.navigation_pick_up_x_finished,
            LS.formatInteger(updatedWoCount.toLong()),
            LS.formatInteger(woIds.size.toLong())
        )
        // Any shortfall makes it a warning: 3 of 5 updated gives 3 != 5, a warning, while 5 of 5
        // gives an info alert.
        val showAsWarning = updatedWoCount != woIds.size
        if (context.mibetroActivity is DashboardActivity) {
            // The forced reload makes the dashboard reflect the updated work orders before the
            // message appears.
            context.loadDataAndUpdateUI(LoadMode.FORCED)
            if (showAsWarning)
                context.warning(message)
            else
                context.alert(LS.fromResId(R.string.info), message)
        } else {
            context.applyCompoundNavigation(BackNavigation(message, showAsWarning))
        }
    }
}
