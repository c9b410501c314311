/*
 * Item helper for rows that can be selected. It inflates either a selectable tile or a list row
 * with its checkbox made visible. After the base fill it sets that checkbox to the given selection
 * state.
 */
package com.mibetro.corrigonet.ui.mywork

import android.view.View
import android.view.ViewGroup

import com.mibetro.common.core.BaseContext
import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.controls.CheckBox
import com.mibetro.enterprise.R

class WoListSelectableItemHelper : WoListItemHelper() {

    override fun fillItemView(context: BaseContext?, itemView: ViewGroup?, woData: WoListItemData?, listUiState: WoListUiStateType?, isSelected: Boolean) {
        super.fillItemView(context, itemView, woData, listUiState, isSelected)
        // listUiState must be non-null or this throws. In LIST mode the checkbox is inside
        // itemView; in other modes it is searched for in itemView's parent. If a lookup finds
        // nothing, the checkbox updates are skipped.
        val checkbox = when (listUiState!!.viewMode) {
            WoListViewMode.LIST -> itemView?.findViewById<CheckBox>(R.id.wo_list_item_checkbox)
            else -> (itemView?.parent as? View)?.findViewById(R.id.wo_list_item_checkbox)
        }
        checkbox?.isChecked = isSelected
        // The box does not toggle on tap; its state comes only from isSelected.
        checkbox?.isClickable = false
    }

    override fun inflateItemView(layoutInflater: LayoutInflaterWrapper?, parent: ViewGroup?, listUiState: WoListUiStateType?): View {
        requireNotNull(layoutInflater) {
            "Required value was null."
        }
        requireNotNull(parent) {
            "Required value was null."
        }
        requireNotNull(listUiState) {
            "Required value was null."
        }
        return when(listUiState.viewMode) {
            WoListViewMode.TILE -> layoutInflater.inflate(R.layout.wo_list_item_tile_selectable, parent, false)
            WoListViewMode.LIST -> {
                val listView = layoutInflater.inflate(R.layout.wo_list_item_list, parent, false)
                // The plain list layout is reused here, so its checkbox is made visible
                // explicitly. The tile mode uses a separate selectable layout instead.
                listView.findViewById<CheckBox>(R.id.wo_list_item_checkbox).visibility = View.VISIBLE
                listView
            }
        }
    }
}
