/*
 * Callback that receives a button's new visibility as a boolean.
 */
package com.mibetro.common.ui.controls.layout.callback

interface ButtonVisibilityUpdateCallback {
    fun onButtonVisibilityUpdate(buttonVisible: Boolean)
}
