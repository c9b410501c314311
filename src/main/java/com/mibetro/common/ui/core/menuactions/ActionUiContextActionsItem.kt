/*
 * Pairs an action descriptor with the ActivityAction run for it. It is shown under the
 * descriptor's title, and its type parameter ties the action to one kind of UI context.
 */
package com.mibetro.common.ui.core.menuactions

import com.mibetro.common.Displayable
import com.mibetro.common.localization.LS
import com.mibetro.common.ui.core.ActivityAction
import com.mibetro.common.ui.core.MibetroUiContext

class ActionUiContextActionsItem<UiContextT : MibetroUiContext>(
    override val descriptor: ActionUiContextActionsItemDescriptor,
    val action: ActivityAction<UiContextT>
) : Displayable, UiContextActionsItem {

    override fun getDisplayableName(): LS {
        return descriptor.title
    }
}
