/*
 * Gives default-style lists the same behaviour as DefaultDecorationProvider, but gives card lists
 * a different three-argument padding decoration.
 */
package com.mibetro.common.ui.activities.lists.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.mibetro.common.ui.activities.lists.CardListPaddingItemDecoration
import com.mibetro.common.ui.controls.decoration.ItemBackgroundDecoration
import com.mibetro.enterprise.R

class SelectWorkOrderDecorationProvider : DecorationProvider() {

    override fun getDefaultItemDecoration(context: Context, isMibetroX: Boolean): RecyclerView.ItemDecoration? {
        return if (isMibetroX) ItemBackgroundDecoration(context) else null
    }

    /**
     * Passes the edit field's vertical padding dimension, a literal 0 and then the card item
     * interval, instead of the margin and interval pair used by DefaultDecorationProvider.
     */
    override fun getCardItemDecoration(context: Context): RecyclerView.ItemDecoration {
        return CardListPaddingItemDecoration(
            context.resources.getDimensionPixelOffset(R.dimen.default_edit_field_value_padding_vertical),
            0,
            context.resources.getDimensionPixelOffset(R.dimen.card_list_item_interval)
        )
    }
}
