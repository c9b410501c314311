/*
 * Shows the pick-list entries, reading them from the fragment arguments and serving them through
 * PickListDataSource. Each row is a LabelIconLayout whose label colour and check icon follow the
 * entry's selected flag. A click finishes with that entry in the result intent, under
 * PickListActivity's key. Instances should be built with create so that the arguments exist.
 */
package com.mibetro.corrigonet.ui.picklist

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.mibetro.common.serialization.getMibetroParcelableList
import com.mibetro.common.serialization.putMibetroParcelable
import com.mibetro.common.serialization.putMibetroParcelableList
import com.mibetro.common.ui.controls.layout.LabelIconLayout
import com.mibetro.common.ui.core.StaticTitleProvider
import com.mibetro.common.ui.core.TitleProvider
import com.mibetro.common.ui.datasources.list.ParcelableListDataHolder
import com.mibetro.common.ui.fragments.BaseListFragment
import com.mibetro.common.utils.tools.StringTools
import com.mibetro.corrigonet.ui.picklist.model.PickListData
import com.mibetro.enterprise.R

class PickListFragment<T : PickListData<T>> :
    BaseListFragment<T, PickListDataSource<T>, ParcelableListDataHolder<T>>() {

    /**
     * The list is read lazily from the arguments; checkNotNull throws IllegalStateException if it
     * was never put there.
     */
    private val data: List<T> by lazy {
        checkNotNull(
            requireArguments().getMibetroParcelableList(ARGUMENT_DATA_LIST)
        )
    }

    override fun createDataSource(arguments: Bundle?): PickListDataSource<T> {
        return PickListDataSource(data)
    }

    override fun getTitleProvider(): TitleProvider<in ParcelableListDataHolder<T>> {
        return StaticTitleProvider.fromResId(2131821692)
    }

    override fun fillItemView(
        reusableView: View,
        listItem: T,
        position: Int,
        viewTypeId: Int,
        payloads: MutableList<Any>
    ) {
        // The row layout must be a LabelIconLayout; any other view throws
        // IllegalArgumentException.
        require(reusableView is LabelIconLayout)
        reusableView.apply {
            // The selected entry is drawn in activeBlue and the rest in black.
            setLabel(
                StringTools.getColoredText(
                    mibetroContext,
                    listItem.title,
                    ContextCompat.getColor(
                        requireContext(),
                        if (listItem.selected) R.color.activeBlue else android.R.color.black
                    )
                )
            )
            setCheckIconDrawable(listItem.selected)
        }
    }

    override fun onClick(item: T, position: Int) {
        val intent = Intent()
        // The whole wrapper is returned, and handleResult unwraps its data.
        intent.putMibetroParcelable(PickListActivity.EXTRA_SELECTED_ITEM, item)
        finishWithOk(intent)
    }

    companion object {

        private const val ARGUMENT_DATA_LIST = "data"

        fun <T : PickListData<T>> create(
            values: List<T>
        ): PickListFragment<T> {
            val fragment = PickListFragment<T>()
            val args = Bundle()
            // The list is stored under the same key the lazy data property reads.
            args.putMibetroParcelableList(ARGUMENT_DATA_LIST, values)
            fragment.arguments = args
            return fragment
        }
    }
}
