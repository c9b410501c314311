/*
 * Gives each actions-menu item the descriptor it was built from.
 */
package com.mibetro.common.ui.core.menuactions

interface UiContextActionsItem {
    val descriptor: UiContextActionsItemDescriptor
}
