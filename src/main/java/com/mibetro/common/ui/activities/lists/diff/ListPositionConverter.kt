/*
 * Converts a position; the update callbacks use it to map section positions to adapter positions.
 */
package com.mibetro.common.ui.activities.lists.diff

fun interface ListPositionConverter {
    fun convertPosition(position: Int): Int
}
