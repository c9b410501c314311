/*
 * Custom field backed by descriptor data. Its title and value come from titleLs and description, a
 * shared field shows the share icon, and the isActive property decides whether a click is handled.
 */
package com.mibetro.corrigonet.ui.wo.details.field.custom

import com.mibetro.common.localization.LS
import com.mibetro.common.ui.controls.layout.VerticalLabeledLayout
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity
import com.mibetro.enterprise.R

abstract class BaseDataCustomField : BaseCustomField() {
    open val localId: Int? = null
    open val descriptorId: Int? = null
    open val value: String? = null

    override fun getTitle(): LS {
        return titleLs
    }

    override fun getValue(): LS {
        return description
    }

    abstract val description: LS
    abstract val titleLs: LS

    public override fun applyAdditionalStyle(view: VerticalLabeledLayout) {
        if (isShared) {
            view.setFrontIcon(R.drawable.ic_share)
        } else {
            view.setFrontIcon(null)
        }
    }

    override fun isActive(woDataHolder: WODataHolder): Boolean {
        return isActive
    }

    abstract val isActive: Boolean


    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        // An edit opens only when localId, descriptorId and value are all set. These open
        // properties default to null, so a subclass that leaves any of them unset, such as
        // CustomSharedDataField, never starts an edit. The !! is needed because open properties
        // cannot be smart-cast after the null check.
        if (localId != null && descriptorId != null && value != null) {
            WoDetailsActivity.EditCustomFieldAction<T>(localId!!, descriptorId!!, value!!).onAction(uiContext)
        }
    }
}
