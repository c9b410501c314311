/*
 * Shows the list of actions for one work order. Each row's data item is a BaseWoAction that fills
 * its own view and runs when tapped. The fragment reads a storage id and a historical flag from
 * the arguments set by create, and passes them with a camera check into WoActionsDataSource. It
 * exposes the loaded work order through WorkOrderUiContext. A Compose layer on top follows
 * WorkOrderDownloadDialogViewModel state to show offline warning dialogs, and after a positive
 * lock-warning dismissal it starts the download through DownloadWoAction.
 */
package com.mibetro.corrigonet.ui.wo.woactions

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.viewModels
import com.mibetro.common.localization.LS
import com.mibetro.common.localization.toLText
import com.mibetro.common.serialization.getHistoricalView
import com.mibetro.common.serialization.getWoId
import com.mibetro.common.serialization.putHistoricalView
import com.mibetro.common.serialization.putWoId
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.activities.lists.items.AbstractListItem
import com.mibetro.common.ui.activities.lists.items.HeaderItem
import com.mibetro.common.ui.activities.lists.items.ListItem
import com.mibetro.common.ui.core.SimpleTitleProvider
import com.mibetro.common.ui.core.TitleProvider
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContextHelper
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureUiHelper
import com.mibetro.corrigonet.ui.wo.woactions.field.DownloadWoAction
import com.mibetro.corrigonet.ui.wo.woactions.field.base.BaseWoAction
import com.mibetro.corrigonet.ui.wo.woactions.model.WoActionsDataHolder
import com.mibetro.corrigonet.ui.wo.woactions.model.WoActionsField
import com.mibetro.corrigonet.wo.WorkOrder
import com.mibetro.enterprise.R
import mibetro.design.util.wrapComposeOnTop
import mibetro.enterprise.shared.localization.presentation.model.ResText
import mibetro.enterprise.shared.wo.offline.presentation.WorkOrderDownloadDialogViewModel
import mibetro.enterprise.shared.wo.offline.presentation.model.WorkOrderOfflineDialogScreenState
import mibetro.enterprise.shared.wo.offline.ui.OfflineWarningDialogs
import mibetro.enterprise.shared.wo.offline.ui.model.WorkOrderOfflineDialogLocalization
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

@AndroidEntryPoint
class WOActionsFragment : Hilt_WOActionsFragment<WoActionsField, WoActionsDataSource, WoActionsDataHolder>(),
    WorkOrderUiContext {
    private val workOrderDownloadDialogViewModel: WorkOrderDownloadDialogViewModel by viewModels()
    /**
     * Lazy, so the arguments are read on first use rather than at construction; requireArguments
     * throws if the fragment was built without them, as create avoids.
     */
    private val woStorageId by lazy { requireArguments().getWoId() }
    private val isHistorical: Boolean by lazy { requireArguments().getHistoricalView() }
    /**
     * Each call builds a new helper over the current data source, so the result follows whatever
     * that source holds at call time.
     */
    override fun getWorkOrder(): WorkOrder? =
        WorkOrderUiContextHelper(mibetroContext, dataSource.woDataSource).getWorkOrder()
    override fun getExistingWorkOrder(): WorkOrder =
        WorkOrderUiContextHelper(mibetroContext, dataSource.woDataSource).getExistingWorkOrder()

    /**
     * Returns false for every holder, matching the empty fillDataHolderImpl and save below.
     */
    override fun shouldShowSaveMenuItem(dataHolder: WoActionsDataHolder): Boolean = false
    /**
     * The header is an empty plain view and fillHeaderView does nothing, so any header item shows
     * blank.
     */
    override fun createHeaderView(layoutInflater: LayoutInflaterWrapper, parent: ViewGroup): View = View(context)
    override fun fillHeaderView(reusableView: View, headerItem: HeaderItem<*>) {}
    /**
     * A null item or a data item that is not a BaseWoAction leaves the reused view exactly as it
     * was.
     */
    override fun fillItemView(reusableView: View, item: ListItem<*>?) {
        val curDataItem = item?.dataItem
        if (curDataItem is BaseWoAction) {
            curDataItem.fillItemView(reusableView)
        }
    }

    /**
     * Both title overloads give the same actions label, whether or not a data holder has loaded.
     */
    override fun getTitleProvider(): TitleProvider<in WoActionsDataHolder> {
        return object : SimpleTitleProvider<WoActionsDataHolder>() {
            override fun getSimpleScreenTitle() = LS.fromResId(R.string.Cmn_Btn_Actions)
            override fun getSimpleScreenTitle(dataHolder: WoActionsDataHolder) = LS.fromResId(R.string.Cmn_Btn_Actions)
        }
    }

    override fun fillDataHolderImpl(dataHolder: WoActionsField) {}
    override fun save(uiDataHolder: WoActionsField) {}

    override fun createItemViewImpl(layoutInflater: LayoutInflaterWrapper, parent: ViewGroup, viewTypeId: Int): View =
        layoutInflater.inflate(R.layout.component_wo_action, parent, false)

    /**
     * Unlike fillItemView, a tap on a null or non-action item throws IllegalStateException, and
     * the cast throws if the work order data holder is of another type.
     */
    override fun onClick(item: AbstractListItem<*>?, position: Int) {
        val action = item?.dataItem
        check(action is BaseWoAction) { "Unknown dataItem" }
        action.execute(this, dataSource.woDataSource.dataHolder as WODataHolder)
    }

    /**
     * Two setup lambdas and the Compose content go to wrapComposeOnTop. The first builds the
     * inherited list view and sets up swipe on it. The second sets up swipe on the passed
     * container, which may be null.
     */
    override fun createUI(inflater: LayoutInflaterWrapper?, container: ViewGroup?): View {
        return requireContext().wrapComposeOnTop(
            {
                super.createUI(inflater, container).also { view ->
                    setupSwipeContainer(view)
                }
            },
            {
                setupSwipeContainer(container)
            }
        ) {
            OfflineWarningDialogs()
        }
    }

    /**
     * requireActivity throws if the fragment is not attached when the data source is created.
     */
    override fun createDataSource(arguments: Bundle) = WoActionsDataSource(
        woStorageId = woStorageId,
        isHistorical = isHistorical,
        hasCamera = AttachPictureUiHelper.hasCamera(requireActivity())
    )

    @Composable
    private fun OfflineWarningDialogs() {
        // collectAsState recomposes this function on each new dialog state.
        when (val state = workOrderDownloadDialogViewModel.state.collectAsState().value) {
            is WorkOrderOfflineDialogScreenState.LockWarningDismissed -> {
                // Reads the work order once through getWorkOrder so the null checks and the
                // download use the same value.
                val workOrder = workOrder
                workOrder?.storageId?.let {
                    // The download starts only when the dismissal was positive; a negative
                    // dismissal does nothing and logs nothing. The elvis log runs only when the
                    // work order or its storage id is null, since the let block always yields
                    // Unit.
                    if (state.positive) with(DownloadWoAction) { this@WOActionsFragment.executeWorkOrderDownload(it) }
                } ?: Timber.e("workOrder or workOrder.storageId is null, this should not happen")
            }

            else -> OfflineWarningDialogs(
                state = state,
                onAccept = { workOrderDownloadDialogViewModel.dismissDialog(true) },
                onDismiss = { workOrderDownloadDialogViewModel.dismissDialog(false) },
                localizationStrings = WorkOrderOfflineDialogLocalization(
                    downloadWaningTitle = ResText(R.string.Work_Order),
                    downloadMsgLocked = LS.fromResId(R.string.Wo_DlgMsg_ConfirmDownload).toLText(),
                    downloadMsgLockedManagerDoesntApprove = LS.fromResId(R.string.Wo_DlgMsg_ConfirmDownload_ManagerNotApprove)
                        .toLText(),
                    downloadButton = ResText(R.string.general_download),
                    cancelButton = ResText(R.string.general_cancel),
                    okButton = ResText(R.string.general_close),
                    downloadFailureTitle = ResText(R.string.Wo_DlgTitle_DownloadFailure),
                    downloadBadConnection = ResText(R.string.Wo_DlgMsg_DownloadFailureOffline),
                )
            )
        }
    }

    companion object {
        /**
         * Puts the storage id and historical flag into the arguments that the lazy fields and
         * createDataSource later read.
         */
        fun create(woStorageId: StorageId, isHistorical: Boolean): WOActionsFragment {
            return WOActionsFragment().apply {
                arguments = Bundle().also {
                    it.putWoId(woStorageId)
                    it.putHistoricalView(isHistorical)
                }
            }
        }
    }
}
