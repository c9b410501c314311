/*
 * Supplies the My Work parts of the number field: the due-date highlight from
 * DueByDateColorHelper, and the offline icons from the injected presenter.
 */
package com.mibetro.corrigonet.ui.mywork

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.ui.wo.sla.BaseSlaDateColorHelper
import com.mibetro.corrigonet.ui.wo.sla.DueByDateColorHelper
import com.mibetro.database.DbEntityMapping

import mibetro.enterprise.shared.wo.offline.presentation.WoListItemOfflineIcons
import mibetro.enterprise.shared.wo.offline.presentation.WoListItemPresenter

class WoNumberWoListFieldHelper(
    private val woListItemPresenter: WoListItemPresenter
) : BaseWoNumberWoListFieldHelper<WoListItemData>() {
    override fun getDueDateHighlight(context: BaseContext, woData: WoListItemData): BaseSlaDateColorHelper.DateHighlight {
        return DueByDateColorHelper(
            context,
            woData.status,
            woData.dueDateUtc,
            woData.lastCompleteDateUtc
        ).dateHighlight
    }

    override fun getOfflineIcons(
        context: BaseContext,
        woData: WoListItemData
    ): WoListItemOfflineIcons {
        // Only MyWorkWoListItemData carries an attachment download status; other item data pass
        // null.
        val attachmentDownloadStatus = when (woData) {
            is MyWorkWoListItemData -> woData.attachmentDownloadStatus
            else -> null
        }
        // The stored download status is mapped to its domain type first. The session user id is
        // passed along with the item's lock owner id.
        return woListItemPresenter.getOfflineIcons(
            woData.isAvailableForRegularOfflineUse,
            woData.offlineLockOwnerId,
            with(DbEntityMapping) { woData.offlineMetadataDownloadStatus.toDomain() },
            context.session.userId,
            attachmentDownloadStatus,
        )
    }
}
