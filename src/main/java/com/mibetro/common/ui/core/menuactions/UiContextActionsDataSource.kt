/*
 * Turns an ordered list of action and header descriptors into list rows for the actions screen.
 * The descriptors come from the caller or from a parcel, and they are written back after the
 * superclass state. On each load the rows are rebuilt from the descriptors, in the same order.
 */
package com.mibetro.common.ui.core.menuactions

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.activities.lists.items.AbstractListItem
import com.mibetro.common.ui.activities.lists.items.HeaderItem
import com.mibetro.common.ui.activities.lists.items.ListItem
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.datasources.list.NonParcelableListDataSource

class UiContextActionsDataSource : NonParcelableListDataSource<AbstractListItem<*>, UiContextActionsDataHolder> {
    /**
     * Keeps the caller's order, and that order becomes the order of the rows on screen.
     */
    private val itemDescriptors: List<UiContextActionsItemDescriptor>

    constructor(uiContextActionsItemDescriptors: List<UiContextActionsItemDescriptor>) : super() {
        itemDescriptors = uiContextActionsItemDescriptors
    }

    /**
     * The superclass state is read first and the descriptor list second, which mirrors
     * writeToParcel.
     */
    constructor(reader: ParcelReader) : super(reader) {
        itemDescriptors = reader.readTypedList<UiContextActionsItemDescriptor>()
    }

    override fun writeToParcel(dest: ParcelWriter) {
        super.writeToParcel(dest)
        dest.writeTypedList(itemDescriptors)
    }

    override fun createEmptyDataHolder(): UiContextActionsDataHolder {
        return UiContextActionsDataHolder()
    }

    override fun loadDataList(
        oldDataHolder: UiContextActionsDataHolder?,
        forceRefresh: Boolean,
        loadingContext: DataSourceLoadingContext
    ): UiContextActionsDataHolder {
        // The rows below replace any records the holder already had, so the result never depends
        // on old data.
        val dataHolder = createDataHolder(oldDataHolder) as UiContextActionsDataHolder

        // Action descriptors become clickable rows, all others become section headers.
        val items: MutableList<AbstractListItem<*>> =
            ArrayList<AbstractListItem<*>>(itemDescriptors.size)
        // Example: for the list [header "Edit", action 1, action 2] this builds one HeaderItem and
        // then two ListItems. Each ListItem holds its descriptor, which fillItemView and onClick
        // later read back.
        for (itemDescriptor in itemDescriptors) {
            if (itemDescriptor is ActionUiContextActionsItemDescriptor) {
                items.add(ListItem(itemDescriptor))
            } else {
                items.add(HeaderItem<UiContextActionsItemDescriptor>(itemDescriptor.getDisplayableName()))
            }
        }

        dataHolder.setRecords(items)

        return dataHolder
    }
}
