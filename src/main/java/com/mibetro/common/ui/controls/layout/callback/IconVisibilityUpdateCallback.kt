/*
 * Callback that receives an icon's new visibility as a boolean.
 */
package com.mibetro.common.ui.controls.layout.callback

interface IconVisibilityUpdateCallback {
    fun onIconVisibilityUpdate(iconVisible: Boolean)
}
