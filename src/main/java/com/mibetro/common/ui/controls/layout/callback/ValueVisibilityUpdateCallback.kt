/*
 * Callback that receives a value view's new visibility as a boolean.
 */
package com.mibetro.common.ui.controls.layout.callback

interface ValueVisibilityUpdateCallback {
    fun onValueVisibilityUpdate(valueVisible: Boolean)
}
