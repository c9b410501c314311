/*
 * Single-method callback that reports a collapsed-state change and can be written as a lambda.
 */
package com.mibetro.common.ui.controls

fun interface OnCollapsedChangeListener {
    fun onCollapsedChange (isCollapsed: Boolean)
}
