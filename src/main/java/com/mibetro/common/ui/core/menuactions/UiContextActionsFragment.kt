/*
 * Shows the action descriptors as a grouped list under one fixed title. When an action row is
 * tapped, it returns the chosen descriptor through the parent FragmentManager's fragment result
 * under the caller's key, then pops itself off the back stack. It never saves anything.
 */
package com.mibetro.common.ui.core.menuactions

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.mibetro.common.serialization.BundleHelper
import com.mibetro.common.serialization.getMibetroParcelableList
import com.mibetro.common.serialization.putMibetroParcelableList
import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.actionbar.BackButtonStyle
import com.mibetro.common.ui.activities.lists.BaseGroupedListFragment
import com.mibetro.common.ui.activities.lists.items.AbstractListItem
import com.mibetro.common.ui.activities.lists.items.ListItem
import com.mibetro.common.ui.controls.FieldFactory
import com.mibetro.common.ui.controls.layout.LabelIconLayout
import com.mibetro.common.ui.core.BaseDataHolder
import com.mibetro.common.ui.core.TitleProvider
import com.mibetro.common.ui.core.SimpleTitleProvider
import com.mibetro.common.localization.LS

class UiContextActionsFragment :
    BaseGroupedListFragment<BaseDataHolder, UiContextActionsDataSource, UiContextActionsDataHolder>() {

    /**
     * Set in init from the arguments that create stores, and used as the fragment-result key in
     * onClick.
     */
    private lateinit var resultKey: String

    override fun init(arguments: Bundle) {
        super.init(arguments)

        // If the key is missing, requireNotNull throws IllegalArgumentException.
        resultKey = requireNotNull(arguments.getString(ARG_RESULT_KEY))
    }

    override fun getBackButtonStyle(): BackButtonStyle {
        return BackButtonStyle.CLOSE
    }

    override fun getTitleProvider(): TitleProvider<in UiContextActionsDataHolder> {
        return object : SimpleTitleProvider<UiContextActionsDataHolder>() {
            override fun getSimpleScreenTitle(): LS {
                // string.Cmn_Btn_Actions
                return LS.fromResId(2131820716)
            }

            override fun getSimpleScreenTitle(dataHolder: UiContextActionsDataHolder): LS {
                // string.Cmn_Btn_Actions
                return LS.fromResId(2131820716)
            }
        }
    }

    /**
     * Every row uses the same label-icon layout, whatever the viewTypeId.
     */
    override fun createItemViewImpl(layoutInflater: LayoutInflaterWrapper, parent: ViewGroup, viewTypeId: Int): View {
        return FieldFactory.getLabelIconLayout(parent)
    }

    /**
     * The data item is the descriptor that UiContextActionsDataSource wrapped in the ListItem.
     */
    override fun fillItemView(reusableView: View, item: ListItem<*>) {
        val itemDescriptor = item.getDataItem() as UiContextActionsItemDescriptor
        (reusableView as LabelIconLayout).setLabel(itemDescriptor.getDisplayableName())
    }

    /**
     * Expects the clicked item to wrap an action descriptor, since only action rows become
     * ListItems. The result is set before popBackStack, so a listener on resultKey receives it.
     */
    override fun onClick(item: AbstractListItem<*>, position: Int) {
        val result = Bundle()
        val descriptor = item.getDataItem() as ActionUiContextActionsItemDescriptor
        BundleHelper.putMibetroParcelable(result, ARG_SELECTED_ACTION_DESCRIPTOR, descriptor)
        parentFragmentManager.setFragmentResult(resultKey, result)
        parentFragmentManager.popBackStack()
    }

    /**
     * Throws if the descriptor list is missing from the arguments.
     */
    override fun createDataSource(arguments: Bundle): UiContextActionsDataSource {
        val actionDescriptors: List<UiContextActionsItemDescriptor> =
            requireNotNull(arguments.getMibetroParcelableList(ARG_ACTION_DESCRIPTORS))
        return UiContextActionsDataSource(actionDescriptors)
    }

    override fun fillDataHolderImpl(dataHolder: BaseDataHolder) {
    }

    override fun shouldShowSaveMenuItem(dataHolder: UiContextActionsDataHolder): Boolean {
        return false
    }

    override fun save(uiDataHolder: BaseDataHolder) {
    }

    companion object {
        const val ARG_RESULT_KEY: String = "resultKey"
        const val ARG_ACTION_DESCRIPTORS: String = "actionDescriptors"
        const val FRAGMENT_TAG_SUFFIX: String = "Actions"

        const val ARG_SELECTED_ACTION_DESCRIPTOR: String = "actionDescriptor"
        const val FRAGMENT_RESULT_SUFFIX: String = "Result"

        /**
         * Stores the descriptors and the result key in the arguments, which init and
         * createDataSource read back.
         */
        fun create(
            itemDescriptors: List<UiContextActionsItemDescriptor>,
            resultKey: String
        ): UiContextActionsFragment {
            val instance = UiContextActionsFragment()
            val arguments = Bundle()
            arguments.putMibetroParcelableList(ARG_ACTION_DESCRIPTORS, itemDescriptors)
            arguments.putString(ARG_RESULT_KEY, resultKey)
            instance.setArguments(arguments)
            return instance
        }
    }
}
