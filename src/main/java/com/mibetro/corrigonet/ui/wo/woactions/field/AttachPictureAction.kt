/*
 * Attaches a picture by navigating rather than acting directly. The action keeps the work order's
 * storage id and a create-and-edit permission flag, and execute hands both to
 * AttachPictureSourceListActivityNavigation. That navigation targets only a WoDetailsFragment,
 * where it prepares an AttachPictureUiHelper and asks the fragment to show
 * AttachPictureSourceListActivity in GENERIC mode. Both classes parcel the same two values in the
 * same order.
 */
package com.mibetro.corrigonet.ui.wo.woactions.field

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.delegatedactions.CompoundNavigation
import com.mibetro.common.ui.fragments.BaseFragment
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.details.WoDetailsFragment
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureSourceListActivity
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureUiHelper
import com.mibetro.corrigonet.ui.wo.documents.WoAttachPictureHandler
import com.mibetro.corrigonet.ui.wo.woactions.field.base.BaseWoAction

/** "Attach picture" action */
class AttachPictureAction : BaseWoAction {
    private val woStorageId: StorageId
    private val hasCreateAndEditWoPermission: Boolean

    constructor(woStorageId: StorageId, hasCreateAndEditWoPermission: Boolean) : super() {
        this.woStorageId = woStorageId
        this.hasCreateAndEditWoPermission = hasCreateAndEditWoPermission
    }

    /**
     * Reads the storage id and then the flag. This order must match writeToParcel, or the values
     * are misread.
     */
    private constructor(reader: ParcelReader) : super(reader) {
        woStorageId = reader.readMibetroParcelable() as StorageId
        hasCreateAndEditWoPermission = reader.readBool()
    }

    override fun writeToParcel(writer: ParcelWriter) {
        writer.writeMibetroParcelable(woStorageId)
        writer.writeBool(hasCreateAndEditWoPermission)
    }

    override fun getTitle(): LS = LS.fromResId(R.string.WoNote_ScrTitle_AttachPicture)

    /**
     * The storage id and flag come from the constructor rather than from woDataHolder, so the
     * navigation object carries everything it needs when parcelled.
     */
    override fun execute(fragment: BaseFragment, woDataHolder: WODataHolder) {
        val activity = fragment.mibetroActivity
        activity.applyCompoundNavigation(
            AttachPictureSourceListActivityNavigation(
                woStorageId,
                hasCreateAndEditWoPermission
            )
        )
    }

    // Outgoing navigation to AttachPictureSourceListActivity
    class AttachPictureSourceListActivityNavigation : CompoundNavigation {
        private val woStorageId: StorageId
        private val hasCreateAndEditWoPermission: Boolean

        constructor(woStorageId: StorageId, hasCreateAndEditWoPermission: Boolean) {
            this.woStorageId = woStorageId
            this.hasCreateAndEditWoPermission = hasCreateAndEditWoPermission
        }

        private constructor(reader: ParcelReader) {
            woStorageId = reader.readMibetroParcelable() as StorageId
            hasCreateAndEditWoPermission = reader.readBool()
        }

        override fun writeToParcel(writer: ParcelWriter) {
            writer.writeMibetroParcelable(woStorageId)
            writer.writeBool(hasCreateAndEditWoPermission)
        }

        /**
         * Only a WoDetailsFragment can receive this navigation, and any other UI context is not a
         * target.
         */
        override fun isTargetUiContext(uiContext: MibetroUiContext) = uiContext is WoDetailsFragment

        override fun doForwardNavigation(parent: MibetroUiContext): CompoundNavigation.NavigationKind {
            // Throws IllegalArgumentException for any other parent, enforcing the same rule as
            // isTargetUiContext.
            require(parent is WoDetailsFragment)

            // The helper is initialised before it is handed to the fragment, so it already holds
            // the work order's handler and the permission flag.
            val attachPictureUiHelper = AttachPictureUiHelper()
            attachPictureUiHelper.init(
                WoAttachPictureHandler(woStorageId),
                hasCreateAndEditWoPermission
            )

            // The lambda that shows the source list is handed to the fragment, and
            // startAttachPictureUiHelperAction decides when it runs.
            parent.startAttachPictureUiHelperAction(attachPictureUiHelper) {
                AttachPictureSourceListActivity.show(
                    parent,
                    AttachPictureSourceListActivity.Mode.GENERIC
                )
            }

            return CompoundNavigation.NavigationKind.ForwardNavigationDone
        }
    }
}
