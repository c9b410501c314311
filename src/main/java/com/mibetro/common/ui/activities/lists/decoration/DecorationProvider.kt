/*
 * Picks a RecyclerView item decoration for a list style: DEFAULT goes to getDefaultItemDecoration
 * with the MibetroX flag, and CARD goes to getCardItemDecoration, which ignores the flag.
 * Subclasses supply both.
 */
package com.mibetro.common.ui.activities.lists.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.mibetro.common.ui.activities.lists.ListHelper

abstract class DecorationProvider {
    fun getDecoration(context: Context, isMibetroX: Boolean, listItemStyle: ListHelper.ListItemStyle): RecyclerView.ItemDecoration? {
        return when (listItemStyle) {
            ListHelper.ListItemStyle.DEFAULT -> getDefaultItemDecoration(context, isMibetroX)
            ListHelper.ListItemStyle.CARD -> getCardItemDecoration(context)
        }
    }

    /**
     * May return null, in which case the list gets no decoration.
     */
    abstract fun getDefaultItemDecoration(context: Context, isMibetroX: Boolean): RecyclerView.ItemDecoration?

    abstract fun getCardItemDecoration(context: Context): RecyclerView.ItemDecoration
}
