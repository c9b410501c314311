/*
 * Defines a yes/no filter which, when the selection is true, keeps only rows locked for offline
 * use by the current session user. The filter is offered only when the server version check
 * passes. canBeAdded also needs offline work orders enabled in the workflow settings. The parcel
 * constructor restores state through the base class. DbFactory holds no state, so it writes
 * nothing and its reader constructor ignores the reader.
 */
package com.mibetro.corrigonet.ui.filters.offline

import com.mibetro.common.core.BaseContext
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.controls.YesNo
import com.mibetro.common.ui.datasources.filters.FilterType
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator
import com.mibetro.common.ui.datasources.filters.db.DbFilterGeneratorFactory
import com.mibetro.common.ui.filters.UiFilter
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.ui.filters.yesno.FilterByYesNoDataHolder
import com.mibetro.corrigonet.ui.filters.yesno.UiFilterByYesNo

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper

class DataFilterByOffline : SimpleDataFilter<FilterByYesNoDataHolder> {
    constructor() : super(
        LS.fromResId(2131821375),
        FilterByYesNoDataHolder(YesNo.NO, YesNo.YES),
        null,
        DbFactory()
    )

    private constructor(reader: ParcelReader) : super(reader)

    override fun getFilterType(): FilterType = FilterType.Offline

    override fun isSupported(session: Session): Boolean {
        return ServerVersionHelper.isServerAtLeast9x(session.serverVersion, ServerVersionHelper.SERVER_VERSION_910)
    }

    /**
     * Both conditions must hold: a false result from the base check short-circuits before the
     * workflow setting is read.
     */
    override fun canBeAdded(mibetroContext: MibetroContext): Boolean =
        super.canBeAdded(mibetroContext) && mibetroContext.workflowSettings.isOfflineWoEnabled

    override fun createUIFilter(): UiFilter = UiFilterByYesNo(this)

    class DbFactory() : DbFilterGeneratorFactory<FilterByYesNoDataHolder> {

        @Suppress("UNUSED_PARAMETER")
        constructor(reader: ParcelReader) : this()

        override fun writeToParcel(writer: ParcelWriter) {
        }

        override fun getFilterGenerator(
            context: BaseContext,
            dataHolder: FilterByYesNoDataHolder
        ): DbFilterGenerator {
            // On a false selection the builder is left untouched and the query is unfiltered. On a
            // true selection, ne(0) drops unlocked rows and eq keeps rows whose lock owner is this
            // session's user.
            return DbFilterGenerator { builder ->
                if (dataHolder.currentSelection.toBoolean()) {
                    builder.andWhere()
                        .ne("offlineLockOwnerId", 0)
                        .and()
                        .eq("offlineLockOwnerId", context.session.userId)
                }
            }
        }

    }
}
