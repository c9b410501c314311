/*
 * Supplies the standard decorations: a background decoration for default-style MibetroX lists, and
 * a padding decoration built from two dimension resources for card lists.
 */
package com.mibetro.common.ui.activities.lists.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.mibetro.common.ui.activities.lists.CardListPaddingItemDecoration
import com.mibetro.common.ui.controls.decoration.ItemBackgroundDecoration
import com.mibetro.enterprise.R

class DefaultDecorationProvider : DecorationProvider() {

    /**
     * Default-style lists outside MibetroX get no decoration, so callers must accept null.
     */
    override fun getDefaultItemDecoration(context: Context, isMibetroX: Boolean): RecyclerView.ItemDecoration? {
        return if (isMibetroX) ItemBackgroundDecoration(context) else null
    }

    /**
     * Builds a new decoration on each call from the standard margin and the card item interval,
     * both read from the context's resources as pixel offsets.
     */
    override fun getCardItemDecoration(context: Context): RecyclerView.ItemDecoration {
        return CardListPaddingItemDecoration(
                context.resources.getDimensionPixelOffset(R.dimen.standard_margin),
                context.resources.getDimensionPixelOffset(R.dimen.card_list_item_interval))
    }
}
