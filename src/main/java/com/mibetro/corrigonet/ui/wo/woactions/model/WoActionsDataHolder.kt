/*
 * Holds the list items of the work order actions screen and supplies its edit data.
 */
package com.mibetro.corrigonet.ui.wo.woactions.model

import android.content.Intent
import com.mibetro.common.ui.activities.lists.items.AbstractListItem
import com.mibetro.common.ui.datasources.IEditDataHolder
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder
import com.mibetro.corrigonet.MibetroContext

class WoActionsDataHolder : NonParcelableListDataHolder<AbstractListItem<*>>(), IEditDataHolder<WoActionsField> {

    /**
     * Ignores the context and intent and returns a new empty field on each call.
     */
    override fun createDataHolder(context: MibetroContext, intent: Intent): WoActionsField {
        return WoActionsField()
    }
}
