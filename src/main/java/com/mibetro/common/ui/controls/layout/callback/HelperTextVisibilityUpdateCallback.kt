/*
 * Callback that receives helper text's new visibility as a boolean.
 */
package com.mibetro.common.ui.controls.layout.callback

interface HelperTextVisibilityUpdateCallback {
    fun onHelperTextVisibilityUpdate(helperVisible: Boolean)
}
