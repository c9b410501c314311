/*
 * Callback that receives a checkbox's new visibility as a boolean.
 */
package com.mibetro.common.ui.controls.layout.callback

interface CheckboxVisibilityUpdateCallback {
    fun onCheckboxVisibilityUpdate(checkboxVisible: Boolean)
}
