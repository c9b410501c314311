/*
 * Builds the attachments header, whose title shows the attachment count, and opens an attachment
 * screen when clicked. On click it prepares an AttachPictureUiHelper for the work order and then
 * asks the Hilt singleton graph whether offline attachments are enabled. If they are, it starts
 * AttachmentActivity with the helper as an extra and a page event for the work order's attachment
 * list. Otherwise it opens DocumentsListActivity by server id.
 */
package com.mibetro.corrigonet.ui.wo.details.header

import android.content.Intent

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.ui.activities.AttachmentActivity
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.WoFieldCategoryFactory
import com.mibetro.corrigonet.ui.wo.details.header.base.WoFieldHeaderNotExpandable
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureUiHelper
import com.mibetro.corrigonet.ui.wo.documents.DocumentsListActivity
import com.mibetro.corrigonet.ui.wo.documents.WoAttachPictureHandler
import com.mibetro.enterprise.R

import mibetro.enterprise.database.orm.table.state.ActorType
import mibetro.enterprise.feature.attachment.routing.AttachmentNavigator
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.navigation.routing.withPageEvent
import mibetro.enterprise.shared.serverversion.data.OfflineAttachmentEnablementProvider

import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

class WoFieldHeaderAttachments : WoFieldHeaderNotExpandable {

    /**
     * Lets this class, which Hilt does not inject, fetch the enablement provider from the
     * singleton component at click time.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface WoFieldHeaderAttachmentsEntryPoint {
        fun attachmentEnablementProvider(): OfflineAttachmentEnablementProvider
    }

    /**
     * The count is formatted as an integer and passed as the argument of the title string
     * resource.
     */
    constructor(count: Int) : super(
        LS.fromResId(
            2131821867,
            LS.formatInteger(count)
        ), R.drawable.svg_ic_wo_attach
    )

    private constructor(reader: ParcelReader) : super(reader)

    override fun getId(): Int {
        return WoFieldCategoryFactory.CATEGORY_ID_ATTACHMENTS
    }

    override fun <T> onClick(
        uiContext: T, woDataHolder: WODataHolder,
    ) where T : MibetroUiContext, T : WorkOrderUiContext {
        val helper = AttachPictureUiHelper()
        // The second argument is whether the session has permission to create and edit work
        // orders.
        helper.init(
            WoAttachPictureHandler(woDataHolder.woId),
            uiContext.mibetroContext.session.hasCreateAndEditWoPermission()
        )
        val activityParent = uiContext.wrappedContext
        // The flag is read on each click rather than stored in the header.
        if (composeActivityEnabled(uiContext)) {
            val intent = Intent(
                activityParent,
                AttachmentActivity::class.java
            )
            // The helper is added under this key whether or not the work order is read-only.
            IntentHelper.putExtra(
                intent,
                "attachPictureUIHelper",
                helper
            )
            // The attachment list is addressed by the work order's local id, wrapped as the
            // attachment owner.
            uiContext.startActivity(
                intent.withPageEvent(
                    AttachmentNavigator.AttachmentNavEvent.AttachmentList(
                        AttachmentOwnerCompositeId(
                            WorkOrderId.Local(woDataHolder.workOrder.localId)
                        )
                    )
                )
            )
        } else {
            // This path uses the server id and passes no helper when the work order is read-only.
            DocumentsListActivity.show(
                uiContext,
                ActorType.WORK_ORDER,
                woDataHolder.workOrder.serverId,
                if (woDataHolder.isWoReadOnly) null else helper
            )
        }
    }

    /**
     * Resolves the entry point through the Android context held by the UI context.
     */
    private fun <T> composeActivityEnabled(uiContext: T): Boolean
            where T : MibetroUiContext, T : WorkOrderUiContext =
        EntryPoints
            .get(
                uiContext.mibetroContext.androidContext,
                WoFieldHeaderAttachmentsEntryPoint::class.java
            )
            .attachmentEnablementProvider().offlineAttachmentsEnabled

}
