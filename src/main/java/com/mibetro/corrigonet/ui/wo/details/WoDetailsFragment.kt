/*
 * Shows one work order as a list of field rows grouped under headers, with notification banners
 * above the list, a floating button that opens the work order actions screen, and menu items for
 * clocking in or out and scanning a tag. The work order id and historical flag go into the
 * arguments in create, and lazy properties read them back to build the WoFieldsDataSource. On each
 * fill, onFillUI asks the view model for the offline lock status and adds banners built from it
 * and from the work order state. Rows are bound by fillItemView and fillHeaderView, with view type
 * 100 reserved for the flags row. Clicking an expandable header rebuilds the records with its
 * child fields inserted or removed, and attachPictureUiHelper is kept, even across saved state,
 * until the next activity result.
 */
package com.mibetro.corrigonet.ui.wo.details

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.mibetro.common.localization.LS
import com.mibetro.common.localization.toStr
import com.mibetro.common.localization.toLText
import com.mibetro.common.serialization.BundleReader
import com.mibetro.common.serialization.BundleWriter
import com.mibetro.common.serialization.getHistoricalView
import com.mibetro.common.serialization.getWoId
import com.mibetro.common.serialization.putHistoricalView
import com.mibetro.common.serialization.putWoId
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.Notification
import com.mibetro.common.ui.NotificationListView
import com.mibetro.common.ui.activities.lists.ListItemViewHelper
import com.mibetro.common.ui.activities.lists.diff.BaseDiffCallback
import com.mibetro.common.ui.activities.lists.items.AbstractListItem
import com.mibetro.common.ui.activities.lists.items.HeaderItem
import com.mibetro.common.ui.activities.lists.items.ListItem
import com.mibetro.common.ui.controls.FieldFactory
import com.mibetro.common.ui.controls.SafeClickListener
import com.mibetro.common.ui.controls.decoration.BaseBackgroundDecoration
import com.mibetro.common.ui.controls.decoration.GroupModeBackgroundDecoration
import com.mibetro.common.ui.controls.layout.LabelIconLayout
import com.mibetro.common.ui.controls.layout.VerticalLabeledLayout
import com.mibetro.common.ui.core.CompositeTitle
import com.mibetro.common.ui.core.MenuBuilder
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.TitleProvider
import com.mibetro.common.ui.core.TwoStateMenuItem
import com.mibetro.common.ui.permissions.PermissionState
import com.mibetro.common.utils.tools.SpannableTools
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.locale.KnownDateFormat
import com.mibetro.corrigonet.ui.timecard.TimeCardUIHelper
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContextHelper
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.corrigonet.ui.wo.details.field.base.WoField
import com.mibetro.corrigonet.ui.wo.details.field.notifications.FlagsField
import com.mibetro.corrigonet.ui.wo.details.header.base.WoFieldHeader
import com.mibetro.corrigonet.ui.wo.details.header.base.WoFieldHeaderExpandable
import com.mibetro.corrigonet.ui.wo.details.header.base.WoFieldHeaderNotExpandable
import com.mibetro.corrigonet.ui.wo.details.model.WoFieldDataHolder
import com.mibetro.corrigonet.ui.wo.details.model.WoFieldHolder
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureAwareUiContext
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureUiHelper
import com.mibetro.corrigonet.ui.wo.woactions.WoActionsActivity
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.equipment.ScanTagWoActionHelper
import com.mibetro.database.DbEntityMapping.toDomain
import com.mibetro.enterprise.R
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import mibetro.enterprise.feature.dashboard.domain.HistoryItemVisitedUseCase
import mibetro.enterprise.shared.attachment.domain.CheckAttachmentsDownloadStatusUseCase
import mibetro.enterprise.shared.attachment.domain.FetchAttachmentsCountUseCase
import mibetro.enterprise.shared.wo.offline.presentation.OfflineLockStatusInfoBlock
import mibetro.enterprise.shared.wo.offline.presentation.WoDetailsViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.util.LinkedList
import javax.inject.Inject

/**
 * Acts as both the WorkOrderUiContext and the AttachPictureAwareUiContext for the screen, so field
 * click handlers and picture helpers receive this fragment.
 */
@AndroidEntryPoint
class WoDetailsFragment :
        Hilt_WoDetailsFragment<WoFieldHolder, WoFieldsDataSource, WoFieldDataHolder>(),
        WorkOrderUiContext, AttachPictureAwareUiContext {
    @Inject
    lateinit var checkAttachmentsDownloadStatusUseCase: CheckAttachmentsDownloadStatusUseCase

    @Inject
    lateinit var fetchAttachmentsCountUseCase: FetchAttachmentsCountUseCase

    @Inject
    lateinit var visitedUseCase: HistoryItemVisitedUseCase

    /**
     * Read on first use from the arguments that create fills; requireArguments throws if the
     * fragment was built without arguments.
     */
    private val woStorageId: StorageId by lazy {
        requireArguments().getWoId()
    }
    private val isHistorical: Boolean by lazy {
        requireArguments().getHistoricalView()
    }
    /**
     * One lazily built instance both starts the scan in onScanBarCode and receives its result in
     * onOkResult, so the same helper sees both sides of the request.
     */
    private val scanBarcodeHelper: ScanTagWoActionHelper<WoFieldsDataSource?, WoFieldDataHolder?, WoDetailsFragment?> by lazy {
        ScanTagWoActionHelper<WoFieldsDataSource?, WoFieldDataHolder?, WoDetailsFragment?>(
                woStorageId, null, PermissionState.UNKNOWN)
    }

    private val viewModel: WoDetailsViewModel by viewModels()
    /**
     * Null until onCreateOptionsMenu runs; onPrepareOptionsMenu reads it to update the clock
     * in/out state.
     */
    private var timeCardClockInOutMenuItem: TwoStateMenuItem? = null
    /**
     * The arguments parameter is ignored; the id and historical flag come from the lazy
     * properties, which read the fragment's own arguments.
     */
    override fun createDataSource(arguments: Bundle?) =
        WoFieldsDataSource(
            woStorageId,
            isHistorical,
            visitedUseCase,
            fetchAttachmentsCountUseCase,
            checkAttachmentsDownloadStatusUseCase
        )

    /**
     * Before any data is loaded the title is the generic work orders string; once a data holder
     * exists, the work order's own title is used.
     */
    override fun getTitleProvider(): TitleProvider<in WoFieldDataHolder> {
        return object : TitleProvider<WoFieldDataHolder> {
            override fun getScreenTitle(context: MibetroContext) =
                    CompositeTitle(LS.fromResId(R.string.workordersAsString))

            override fun getScreenTitle(
                context: MibetroContext,
                dataHolder: WoFieldDataHolder
            ) = dataHolder.workOrderTitle()
        }
    }

    /**
     * checkNotNull throws IllegalStateException when the helper finds no work order, unlike
     * getExistingWorkOrder below, which passes the helper's result through unchecked.
     */
    override fun getWorkOrder() =
            checkNotNull(WorkOrderUiContextHelper(mibetroContext, dataSource.woDataSource).getWorkOrder())

    override fun getExistingWorkOrder() =
            WorkOrderUiContextHelper(mibetroContext,
                    dataSource.woDataSource).getExistingWorkOrder()

    /**
     * The button always shows the actions label and opens the actions screen for this work order.
     */
    override fun fillFab(fab: ExtendedFloatingActionButton) {
        super.fillFab(fab)
        fab.setBackgroundColor(ContextCompat.getColor(fab.context, R.color.white))
        fab.setText(getString(LS.fromResId(R.string.wo_actions_void)))
        fab.setOnClickListener(createActionsClickListener())
    }

    /**
     * The builder does not receive the data holder arguments; it reads the work order and data
     * source directly, so it must run after the data source has loaded.
     */
    override fun onFillUI(dataHolder: WoFieldDataHolder?, uiDataHolder: WoFieldHolder?) {
        super.onFillUI(dataHolder, uiDataHolder)
        val infoBlock = getOfflineInfoBlock()
        val warningNotifications: List<Notification> = getWarningNotifications(infoBlock)
        val instructionNotification = getInstructionNotification(infoBlock)
        // Header helpers are cleared on every fill so repeated fills do not stack duplicate banner
        // blocks above the list.
        clearListHeaderViewHelpers()
        // A single header block holds all banners and is added only when there is at least one
        // warning or an instruction.
        if (!warningNotifications.isEmpty() || instructionNotification != null) {
            val myViewHelper: ListItemViewHelper = object : ListItemViewHelper() {
                override fun createItemView(inflater: LayoutInflaterWrapper, parent: ViewGroup): View {
                    return inflater.inflate(R.layout.wo_details_notifications, parent, false)
                }

                // The reusable view is cast to NotificationListView, so the root of
                // wo_details_notifications must be that type or the cast throws
                // ClassCastException.
                override fun fillItemView(reusableView: View?) {
                    val notificationListView = reusableView as NotificationListView
                    notificationListView.setWarningNotifications(warningNotifications)
                    if (instructionNotification != null) {
                        notificationListView.setInstructionNotifications(instructionNotification)
                    }
                    notificationListView.visibility = View.VISIBLE
                }
            }
            addListHeaderViewHelper(myViewHelper)
        }

    }

    /**
     * Builds warnings in a fixed order: a lock held by another user, then a proposal waiting,
     * approval required, procedures under review, and a critical work order in a non-critical
     * zone. For example, a state of EDITING_WAITING_FOR_APPROVAL_CURRENT_APPROVER with procedures
     * under review yields two notifications, approval first.
     */
    private fun getWarningNotifications(offlineNotification: OfflineLockStatusInfoBlock?): List<Notification> {
        val state = existingWorkOrder.criticalFacilityWoState
        val list: MutableList<Notification?> = if (offlineNotification is OfflineLockStatusInfoBlock.ByOtherUser) {
            mutableListOf(
                Notification(
                    LS.fromResId(
                        R.string.wo_details_locked_for_offline_another_user,
                        offlineNotification.offlineLockOwnerName
                    ),
                    R.style.WoLockedForOfflineByAnotherUserNotification
                )
            )
        } else {
            mutableListOf()
        }
        // Each slot is null when its condition does not hold, so every condition gets one fixed
        // position and the filter below drops the unused ones.
        list += mutableListOf(
            if (state === CriticalFacilityWoState.EDITING_WAITING_FOR_PROPOSAL) Notification(
                LS.fromResId(
                    R.string.wo_proposal_is_waiting_for_approval
                )
            ) else null,
            if ((
                        state === CriticalFacilityWoState.EDITING_WAITING_FOR_APPROVAL_NOT_CURRENT_APPROVER
                        || state === CriticalFacilityWoState.EDITING_WAITING_FOR_APPROVAL_CURRENT_APPROVER
                        )
            ) Notification(
                LS.fromResId(
                    R.string.your_approval_required
                )
            ) else null,
            if (existingWorkOrder.hasProceduresUnderReview()) Notification(LS.fromResId(R.string.procedures_are_under_review)) else null,
            if (dataSource.woDataSource.dataHolder.isCriticalWoInNonCriticalWorkZone) Notification(
                LS.fromResId(
                    R.string.critical_wo_in_nc_zone_warning
                )
            ) else null
        )
        return list.filterNotNull()
    }

    /**
     * Only the ByCurrentUser variants produce an instruction; any other block, or null, yields no
     * instruction banner.
     */
    private fun getInstructionNotification(infoBlock: OfflineLockStatusInfoBlock?): Notification? {
        if (infoBlock is OfflineLockStatusInfoBlock.ByCurrentUser) {
            // This when has no else branch, so it compiles only while these four cases cover every
            // ByCurrentUser subtype; adding a subtype needs a new branch here.
            val styleRes: Int = when (infoBlock) {
                is OfflineLockStatusInfoBlock.ByCurrentUserExpired -> R.style.WoLockedAndDownloadedForOfflineExpiredDataNotification
                is OfflineLockStatusInfoBlock.ByCurrentUserNotExpired -> R.style.WoLockedAndDownloadedForOfflineNotification
                is OfflineLockStatusInfoBlock.ByCurrentUserMetadataOutOfSync,
                is OfflineLockStatusInfoBlock.ByCurrentUserAttachmentsOutOfSync -> R.style.WoLockedAndNeedsToSyncOfflineDataNotification
            }
            // Text depends only on download state: downloaded with attachments, downloaded without
            // attachments, or not in sync. For example, isDownloaded true with
            // areAttachmentsDownloaded false picks the without-attachments string.
            val textRes: Int = if (infoBlock.isDownloaded) {
                if (infoBlock.areAttachmentsDownloaded) R.string.wo_details_offline_with_attachments else R.string.wo_details_offline_without_attachments
            } else {
                R.string.wo_details_offline_not_in_sync
            }
            return Notification(
                LS.fromResId(
                    textRes,
                    infoBlock.expirationText.toStr(requireContext())
                ), styleRes
            )
        }
        return null
    }

    /**
     * Gathers the lock owner, expiration and metadata download status from the work order, plus
     * the attachment download status from the data holder, and lets the view model decide which
     * block applies; a null result shows no offline banners.
     */
    private fun getOfflineInfoBlock(): OfflineLockStatusInfoBlock? {
        val offlineLockOwnerId = workOrder.offlineLockOwnerId
        val offlineLockOwnerName = workOrder.offlineLockOwnerName
        val offlineLockExpirationTime = workOrder.offlineLockExpirationTime
        // The trailing lambda formats the lock expiration as date-time text, which the instruction
        // banner then places into its message.
        return viewModel.getOfflineLockStatusInfoBlock(
            WoDetailsViewModel.GetOfflineNotificationInput(
                offlineLockOwnerId,
                offlineLockOwnerName,
                offlineLockExpirationTime,
                workOrder.offlineMetadataDownloadStatus.toDomain(),
                dataHolder.attachmentDownloadStatus,
            )
        ) { LS.fromDate(workOrder.offlineLockExpirationTime, KnownDateFormat.DateTime).toLText() }
    }

    /**
     * The historical flag is passed along so the actions screen opens in the same mode as this
     * screen.
     */
    private fun createActionsClickListener() = object : SafeClickListener() {
        override fun handle() {
            WoActionsActivity.show(this@WoDetailsFragment, woStorageId, isHistorical)
        }
    }

    /**
     * Bind calls are routed by both view and item type: labeled layouts bind BaseWoField items,
     * and any other view binds only FlagsField items; other combinations are left untouched.
     */
    override fun fillItemView(reusableView: View, item: ListItem<*>?) {
        val dataItem: Any? = item?.dataItem
        if (reusableView is VerticalLabeledLayout) {
            if (dataItem is BaseWoField) {
                bindDataItem(dataItem, reusableView)
            }
        } else if (dataItem is FlagsField) {
            bindFlagsItem(dataItem, reusableView)
        }
    }

    /**
     * The secondary line is cleared and hidden first because row views are reused, so a previous
     * flags row's description must not leak into this one.
     */
    private fun bindFlagsItem(dataItem: FlagsField, reusableView: View) {
        val labelView: TextView = reusableView.findViewById(R.id.primaryText)
        val secondaryText: TextView = reusableView.findViewById(R.id.secondaryText)
        val additionalIcon: View = reusableView.findViewById(R.id.chevronIcon)
        secondaryText.text = ""
        secondaryText.visibility = View.GONE
        val cnt: Int = dataItem.flagCount
        val value = dataItem.getValue()
        // With exactly one flag the label shows that flag's value itself; otherwise it shows a
        // title containing the count. For example, a count of 3 shows the title formatted with 3
        // plus a description line, while 0 shows the title with 0 and no description.
        if (cnt == 1) {
            labelView.text = getString(value)
        } else {
            labelView.text = getString(LS.fromResId(R.string.workorder_flags_title,
                    LS.formatInteger(cnt)))
            if (cnt > 0) {
                // The description line is styled with the footnote secondary label appearance
                // before it is made visible.
                val builder = SpannableStringBuilder(getStringFromResId(R.string.workorder_flags_description, value))
                SpannableTools.applySpanToBuilderRegion(builder, 0, TextAppearanceSpan(context, R.style.TextAppearance_Footnote_SecondaryLabel))
                secondaryText.text = builder
                secondaryText.visibility = View.VISIBLE
            }
        }
        // The chevron shows only when the field reports itself active for the current work order
        // data.
        additionalIcon.visibility = if (dataItem.isActive(dataSource.woDataSource.getDataHolder()))
            View.VISIBLE else View.GONE
    }

    /**
     * The value is rendered against the work order's data holder, so it reflects the loaded work
     * order rather than the list item alone.
     */
    private fun bindDataItem(dataItem: BaseWoField, layout: VerticalLabeledLayout) {
        layout.setLabel(dataItem.getTitle())
        layout.setValue(dataItem.getStyledValue(mibetroActivity, dataSource.woDataSource.getDataHolder()))
        dataItem.applyAdditionalStyle(layout)
        layout.setChevronIconDrawable(
                dataItem.isActive(dataSource.woDataSource.getDataHolder())
        )
    }

    /**
     * Checks both the wrapped data item and the item itself for WoField, so a click reaches a
     * field whether it sits inside a list item or is the list item.
     */
    override fun onClick(item: AbstractListItem<*>?, position: Int) {

        (item?.dataItem as? WoField)?.let {
            it.onClick(this, dataSource.woDataSource.getDataHolder())
        }

        (item as? WoField)?.let {
            it.onClick(this, dataSource.woDataSource.getDataHolder())
        }

        // Expanding or collapsing works on a copy of the records: the clicked header is replaced
        // at its position by the result of changeState, then its children are inserted or removed.
        if (item is WoFieldHeaderExpandable){
            val newItems =  LinkedList(dataHolder.records)
            val index = newItems.indexOf(item)
            if(index != -1) {
                newItems.remove(item)
                newItems.add(index, item.changeState())
            }

            // isCollapsed is read from the clicked header as it was before the change. For
            // example, records [H, A] with H collapsed and items [X, Y] become [H', X, Y, A];
            // clicking H' again removes X and Y.
            if (item.isCollapsed) {
                newItems.addAll(index + 1, ListItem.wrapDataItems(item.items))
            } else {
                // Children are removed by matching each record's dataItem against the header's
                // items, not by position.
                newItems.removeIf {
                    return@removeIf item.items.contains(it.dataItem)
                }
            }

            // The new records are stored before the rebuild so the recreated data holder is built
            // from the toggled list.
            dataHolder.records = newItems
            setDataHolderAndRebuildUI(dataHolder.createDataHolder(mibetroContext, null))

        }
    }

    override fun onCreateOptionsMenu(menuBuilder: MenuBuilder) {
        super.onCreateOptionsMenu(menuBuilder)
        // Both labels are the clocked-in string, and only the icons differ between states; a click
        // passes the opposite of the current clocked-in state to the clock in/out menu.
        timeCardClockInOutMenuItem = menuBuilder?.addTwoState<MibetroUiContext>(LS.fromResId(R.string.timecard_Clocked_in),
                LS.fromResId(R.string.timecard_Clocked_in),
                R.drawable.svg_ic_action_clockout,
                R.drawable.svg_ic_action_clockin
        ) { fragment -> TimeCardUIHelper.showClockInOutMenu(fragment, !fragment.mibetroContext.timeCardManager.isClockedIn) }

        // Adds the scan action to the action bar; its result returns through onOkResult.
        menuBuilder?.addToActionBar<MibetroUiContext>(R.string.misc_scan_barcode, R.drawable.svg_ic_action_scantag) {
            onScanBarCode()
        }
    }

    private fun onScanBarCode() {
        scanBarcodeHelper.scanBarCode(this)
    }

    /**
     * Refreshes the clock in/out item saved in onCreateOptionsMenu so it matches the current time
     * card state each time the menu is prepared.
     */
    override fun onPrepareOptionsMenu(dataHolder: WoFieldDataHolder) {
        super.onPrepareOptionsMenu(dataHolder)
            MenuBuilder.prepareTimeCardClockInOutMenuItem(
                mibetroContext, timeCardClockInOutMenuItem, listOf(
                timeCardClockInOutMenuItem
            ))
    }

    /**
     * The screen offers no save menu item, and fillDataHolderImpl and save below do nothing.
     */
    override fun shouldShowSaveMenuItem(dataHolder: WoFieldDataHolder?): Boolean {
        return false
    }

    override fun isDisplayFab() = true
    override fun fillDataHolderImpl(dataHolder: WoFieldHolder?) {
    }

    override fun save(uiDataHolder: WoFieldHolder?) {
    }

    /**
     * Swipe refresh is enabled before the base setup runs.
     */
    override fun onBeforeCreateImpl(savedInstanceState: Bundle?) {
        setSwipeRefreshEnabled(true)
        super.onBeforeCreateImpl(savedInstanceState)
    }


    /**
     * Returns -1 when the data source, its work order data source or the work order is not yet
     * available.
     */
    override fun getLastRefreshTime(): Long {
        return dataSource?.woDataSource?.workOrder?.lastUpdateTime ?: -1
    }

    /**
     * View type 100 must match the value returned by getItemViewTypeIdImpl for FlagsField items;
     * all other types get a vertical labeled field.
     */
    override fun createItemViewImpl(layoutInflater: LayoutInflaterWrapper, parent: ViewGroup, viewTypeId: Int): View {
        return if(viewTypeId == 100) layoutInflater.inflate(
                R.layout.component_wo_field_flag,
                parent,
                false
        ) else
            FieldFactory.getVerticalLabeledLayout(parent)
    }

    override fun getItemViewTypeIdImpl(listItem: AbstractListItem<*>?, position: Int): Int {
        return if(listItem?.dataItem is FlagsField) 100 else super.getItemViewTypeIdImpl(listItem, position)
    }

    override fun getBackgroundDecoration(): BaseBackgroundDecoration? {
        return GroupModeBackgroundDecoration(wrappedContext)
    }

    /**
     * A divider is drawn only between an item and a following non-header item, so the last row and
     * rows just above a header get none.
     */
    override fun showDividerAtPosition(currentItem: AbstractListItem<*>?, nextItem: AbstractListItem<*>?): Boolean {
        return nextItem != null && !nextItem.isHeader
    }

    override fun createHeaderView(layoutInflater: LayoutInflaterWrapper?, parent: ViewGroup): View =
            FieldFactory.getLabelIconLayout(parent)

    /**
     * Headers of other types are skipped, but a WoFieldHeader bound to anything other than a
     * LabelIconLayout throws.
     */
    override fun fillHeaderView(reusableView: View, headerItem: HeaderItem<*>?) {
        if (headerItem !is WoFieldHeader) return
        if (reusableView !is LabelIconLayout) throw IllegalArgumentException("unsupported header view")
        (reusableView as LabelIconLayout).apply {
            setIconVisible(true)
            setLabelStartDrawable(headerItem.iconResId)
            setLabelTextAppearance(R.style.TextAppearance_Default_Bold)
            if(headerItem is WoFieldHeaderNotExpandable) {
                setIconDrawable(R.drawable.svg_ic_action_chevron_right, R.dimen.svg_ic_action_chevron_more_end_padding_extra)
                // Rotation is reset explicitly because a recycled view may still carry the 180
                // degree rotation of an expanded header.
                reusableView.findViewById<View>(R.id.layout_with_icon_view).rotation = 0F
            } else {
                setIconDrawable(R.drawable.svg_ic_action_chevron_more, R.dimen.svg_ic_action_chevron_more_end_padding_extra)
                // The chevron points down when collapsed and is rotated 180 degrees when expanded.
                reusableView.findViewById<View>(R.id.layout_with_icon_view).rotation = if(!(headerItem as WoFieldHeaderExpandable).isCollapsed) 180F else 0F
            }
            setLabel(headerItem.displayableName)
            headerItem.applyAdditionalStyle(this)
        }
    }

    /**
     * Set by startAttachPictureUiHelperAction, written to and read back from saved state under the
     * same key, and cleared after the next activity result is forwarded to it.
     */
    private var attachPictureUiHelper: AttachPictureUiHelper? = null
    override fun createDiffCallback(): BaseDiffCallback<*> {
        return WoFieldDiffCallback()
    }

    override fun saveDataState(writer: BundleWriter) {
        super.saveDataState(writer)
        writer.putMibetroParcelable("attachPictureUiHelper", attachPictureUiHelper)
    }

    override fun restoreDataState(reader: BundleReader) {
        super.restoreDataState(reader)
        attachPictureUiHelper = reader.getMibetroParcelable("attachPictureUiHelper")
    }


    /**
     * The helper is stored before the action runs so it is already in place, and saved with the
     * fragment state, when the started activity returns.
     */
    fun startAttachPictureUiHelperAction(attachPictureUiHelper: AttachPictureUiHelper,
                                         attachPictureUiHelperAction: (AttachPictureUiHelper) -> Unit) {
        this.attachPictureUiHelper = attachPictureUiHelper
        attachPictureUiHelperAction(attachPictureUiHelper)
    }

    override fun getAttachPictureUiHelper(): AttachPictureUiHelper? {
        return attachPictureUiHelper
    }

    /**
     * The helper is cleared after any activity result, whether or not it handled this request
     * code.
     */
    override fun onActivityResultImpl(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResultImpl(requestCode, resultCode, data)
        attachPictureUiHelper?.onActivityResult(this, requestCode, resultCode, data)
        attachPictureUiHelper = null
    }

    /**
     * Successful results are passed to the barcode helper, which handles the result of a scan
     * request.
     */
    override fun onOkResult(requestCode: Int, data: Intent?) {
        super.onOkResult(requestCode, data)
        scanBarcodeHelper.handleOnOkResult(this, requestCode, data)
    }

    companion object {
        /**
         * Stores the id and historical flag in the arguments so the lazy properties can read them
         * back after the system recreates the fragment.
         */
        fun create(woStorageId: StorageId, isHistorical: Boolean): WoDetailsFragment =
            WoDetailsFragment().apply {
                arguments = Bundle().apply {
                    putWoId(woStorageId)
                    putHistoricalView(isHistorical)
                }
            }
    }
}
