/*
 * Backs a list screen for a work order's fields. It derives the screen title from the optional
 * work order, and whenever an edit holder is requested it returns a new empty WoFieldHolder,
 * ignoring the context and intent.
 */
package com.mibetro.corrigonet.ui.wo.details.model

import android.content.Intent

import com.mibetro.common.localization.LS
import com.mibetro.common.ui.activities.lists.items.AbstractListItem
import com.mibetro.common.ui.core.CompositeTitle
import com.mibetro.common.ui.datasources.IEditDataHolder
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.wo.WorkOrder

import mibetro.enterprise.shared.attachment.domain.entity.AttachmentDownloadStatus

class WoFieldDataHolder(
    private val workOrder: WorkOrder? = null,
    private val isHistorical: Boolean = false,
    val attachmentDownloadStatus: AttachmentDownloadStatus? = null
) : NonParcelableListDataHolder<AbstractListItem<*>>(), IEditDataHolder<WoFieldHolder> {

    /**
     * Falls back to the generic details title when there is no work order or it has no number.
     * Otherwise the number is the title, and a historical order gets the historical suffix as a
     * second part; for example, number 1042 with isHistorical true gives the parts 1042 and the
     * suffix.
     */
    fun workOrderTitle(): CompositeTitle {
        val wo = workOrder ?: return CompositeTitle(LS.fromResId(R.string.workorder_buttonWorkOrderDetails))

        val title: LS = wo.getNumber()?.let { LS.fromString(it) } ?: return CompositeTitle(LS.fromResId(R.string.workorder_buttonWorkOrderDetails))

        return if (isHistorical) {
            CompositeTitle(title, LS.fromResId(R.string.workorder_historicalSuffix))
        } else CompositeTitle(title)
    }

    override fun createDataHolder(context: MibetroContext?, intent: Intent?): WoFieldHolder {
        return WoFieldHolder()
    }
}
