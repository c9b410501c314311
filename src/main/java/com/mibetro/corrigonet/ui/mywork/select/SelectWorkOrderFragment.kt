/*
 * Turns the MyWork list into a selection mode. Tapping a row toggles its position in
 * selectedPositions and refreshes the title, which shows how many rows are selected. The check
 * action in the action bar maps the selected positions to storage ids. It then dispatches on the
 * category: PmRm starts a bulk pickup and Completed starts the signature wizard. If nothing is
 * selected, it shows an alert instead. The floating button is hidden, and rows use a selectable
 * item helper and a selection decoration provider.
 */
package com.mibetro.corrigonet.ui.mywork.select

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.BundleWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.activities.lists.decoration.DecorationProvider
import com.mibetro.common.ui.activities.lists.decoration.SelectWorkOrderDecorationProvider
import com.mibetro.common.ui.core.ActivityAction
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.MenuBuilder
import com.mibetro.common.ui.core.SimpleTitleProvider
import com.mibetro.common.ui.core.TitleProvider
import com.mibetro.corrigonet.ui.allwork.MyWorkDataHolder
import com.mibetro.corrigonet.ui.mywork.BaseWoListItemHelper
import com.mibetro.corrigonet.ui.mywork.MyWorkFragment
import com.mibetro.corrigonet.ui.mywork.WoListItemData
import com.mibetro.corrigonet.ui.mywork.WoListSelectableItemHelper
import com.mibetro.corrigonet.ui.mywork.action.DoBulkPickupAction
import com.mibetro.corrigonet.ui.mywork.action.startSignatureWizard
import com.mibetro.corrigonet.wo.mywork.MyWorkWidgetCategoryData
import com.mibetro.corrigonet.wo.mywork.SummaryCategory
import com.mibetro.enterprise.R

class SelectWorkOrderFragment: MyWorkFragment() {

    override fun onPrepareOptionsMenu(dataHolder: MyWorkDataHolder<MyWorkWidgetCategoryData>) {
    }

    override fun onCreateOptionsMenu(menuBuilder: MenuBuilder?) {
        menuBuilder?.addToActionBar(2131821893, R.drawable.svg_ic_action_check, object :
                ActivityAction<MibetroUiContext> {
            override fun onAction(context: MibetroUiContext) {
                // This assumes the action is invoked with this fragment as its context; any other
                // MibetroUiContext makes the cast throw ClassCastException.
                onAction(context as SelectWorkOrderFragment)
            }

            fun onAction(fragment: SelectWorkOrderFragment) {
                val selected = getSelectedItems()

                if (selected.isNotEmpty()) {
                    fragment.processSelectedItems(selected)
                } else {
                    fragment.alert(2131822183)
                }
            }

        })
    }

    private fun processSelectedItems(selected: List<StorageId>) {
        when(_categoryData.category) {
            SummaryCategory.PmRm -> bulkActionPickUp(getMibetroActivity(), selected)
            SummaryCategory.Completed ->  startSignatureWizard(getMibetroActivity(), selected)
            else -> {}
        }
    }

    private fun bulkActionPickUp(activity: MibetroUiContext, selected: List<StorageId>) {
        DoBulkPickupAction(selected).onAction(activity)
    }

    /**
     * Pairs each record with its index and keeps those whose index is in selectedPositions, so ids
     * follow list order, not tap order. For example, records [A, B, C] with selected {2, 0} give
     * [A.id, C.id]. Positions beyond the list are silently dropped. A record that is not
     * WoListItemData makes the cast throw.
     */
    private fun getSelectedItems() =
        (dataHolder as MyWorkDataHolder<*>)
                .records
                .withIndex()
                .filter { selectedPositions.contains(it.index) }
                .map { (it.value as WoListItemData).storageId }

    override fun getTitleProvider(): TitleProvider<in MyWorkDataHolder<MyWorkWidgetCategoryData>> =
            object : SimpleTitleProvider<MyWorkDataHolder<MyWorkWidgetCategoryData>>() {
                // The variant without a data holder always formats a count of 0.
                override fun getSimpleScreenTitle() =
                        LS.fromResId(2131821711, LS.formatInteger(0))

                // The count comes from selectedPositions, so it is only current if updateTitle
                // runs after each selection change.
                override fun getSimpleScreenTitle(dataHolder: MyWorkDataHolder<MyWorkWidgetCategoryData>) =
                        LS.fromResId(2131821711, LS.formatInteger(selectedPositions.size))
            }

    override fun getDefaultItemBackgroundDecorationProvider(): DecorationProvider = SelectWorkOrderDecorationProvider()
    override fun isNeedInvalidateAfterClick() = true
    override fun isDisplayFab() = false

    override fun createListItemHelper(): BaseWoListItemHelper<WoListItemData> =
        WoListSelectableItemHelper()

    override fun onClick(listItem: WoListItemData, position: Int) {
        // Toggles the row: tapping position 3 once selects it, and tapping it again removes it.
        setSelected(position, !selectedPositions.contains(position))
        // The title shows the selection count, so it must be refreshed after every toggle.
        updateTitle()
    }
    override fun saveDataState(writer: BundleWriter) {
        super.saveDataState(writer)
    }
}
