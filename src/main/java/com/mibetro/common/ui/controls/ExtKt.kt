/*
 * Provides small view helpers: click listeners that take a lambda through SafeClickListener, and
 * row-by-row column placement for GridLayout.
 */
@file:JvmName("ExtKt")

package com.mibetro.common.ui.controls

import android.view.View
import android.widget.GridLayout

import androidx.core.view.children

fun View.setSafeOnClickListener(block: () -> Unit) =
    setOnClickListener(object : SafeClickListener() {
        override fun handle() {
            block()
        }
    })


/*
 * Сеттер для установки кастомного количества колонок в GridLayout
 * */
@Suppress("NOTHING_TO_INLINE")
inline fun GridLayout.setGridColumns(columns: Int) {
    // Example with columns = 3 and five children: the (column, row) positions are (0,0), (1,0),
    // (2,0), (0,1) and (1,1). Each child's layoutParams must already be GridLayout.LayoutParams,
    // or the cast throws.
    var index = 0
    var row = 0

    children.forEach { child ->
        val params = child.layoutParams as GridLayout.LayoutParams
        params.columnSpec = GridLayout.spec(index, 1, 1f)
        params.rowSpec = GridLayout.spec(row, 1, 1f)

        index++
        if (index == columns) {
            row++
            index = 0
        }
    }

    isColumnOrderPreserved = isColumnOrderPreserved
    columnCount = columns
}
