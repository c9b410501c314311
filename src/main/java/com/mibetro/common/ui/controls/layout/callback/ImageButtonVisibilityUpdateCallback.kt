/*
 * Callback that receives an image button's new visibility as a boolean.
 */
package com.mibetro.common.ui.controls.layout.callback

interface ImageButtonVisibilityUpdateCallback {
    fun onImageButtonVisibilityUpdate(imageButtonVisible: Boolean)
}
