/*
 * Groups one bottom-sheet action's icon, label and click callback.
 */
package mibetro.design.component.layout.entity

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomSheetAction(
    val icon:ImageVector,
    val label:String,
    val onAction:()->Unit
)
