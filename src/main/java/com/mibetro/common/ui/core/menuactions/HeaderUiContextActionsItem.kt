/*
 * Wraps a header descriptor for display, using its title as the name.
 */
package com.mibetro.common.ui.core.menuactions

import com.mibetro.common.Displayable
import com.mibetro.common.localization.LS

class HeaderUiContextActionsItem(override val descriptor: HeaderUiContextActionsItemDescriptor) : Displayable,
    UiContextActionsItem {

    override fun getDisplayableName(): LS {
        return descriptor.title
    }
}
