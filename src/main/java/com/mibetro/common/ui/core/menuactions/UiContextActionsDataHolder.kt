/*
 * Holds the list rows for the actions screen. Its edit side always creates a new empty
 * BaseDataHolder, so there is never any edit data to save.
 */
package com.mibetro.common.ui.core.menuactions

import android.content.Intent
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.ui.activities.lists.items.AbstractListItem
import com.mibetro.common.ui.core.BaseDataHolder
import com.mibetro.common.ui.datasources.IEditDataHolder
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder
import com.mibetro.corrigonet.MibetroContext

class UiContextActionsDataHolder : NonParcelableListDataHolder<AbstractListItem<*>>,
    IEditDataHolder<BaseDataHolder> {

    constructor() : super() {
    }

    /**
     * Copies the given holder's state through the superclass copy constructor.
     */
    constructor(dataHolder: UiContextActionsDataHolder) : super(dataHolder) {
    }

    constructor(reader: ParcelReader) : super(reader) {
    }

    /**
     * Ignores the context and intent, so each call returns a new BaseDataHolder that holds
     * nothing.
     */
    override fun createDataHolder(context: MibetroContext, intent: Intent): BaseDataHolder {
        return BaseDataHolder()
    }
}
