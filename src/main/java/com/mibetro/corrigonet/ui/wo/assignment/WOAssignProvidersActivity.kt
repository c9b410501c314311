/*
 * Lists online providers for reassigning one work order, filtered by zip code and specialty, and
 * lets the user pick a provider or set the order to unassigned. init reads the zip code and
 * work-order id from the intent before createDataSource uses them. The DataSource loads the work
 * order's own WODataSource beside the provider list and gives its holder to each new DataHolder.
 * Picking a provider runs the assignment in a background save task. Afterwards the user either
 * goes back to the work-order details or sees a dialog offering to send the order to the provider.
 */
package com.mibetro.corrigonet.ui.wo.assignment

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.mibetro.common.core.BaseContext
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.asynctask.AsyncTaskKind
import com.mibetro.common.ui.asynctask.MibetroAsyncTask
import com.mibetro.common.ui.controls.FieldFactory
import com.mibetro.common.ui.controls.LinearListView
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout
import com.mibetro.common.ui.controls.layout.LabelIconLayout
import com.mibetro.common.ui.core.BaseActivity
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.FinishActivityAction
import com.mibetro.common.ui.core.MenuBuilder
import com.mibetro.common.ui.core.SimpleActivityAction
import com.mibetro.common.ui.core.StaticTitleProvider
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.datasources.filters.CommonDataFiltersFactory
import com.mibetro.common.ui.datasources.filters.DataFilterImpl
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataHolder
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSource
import com.mibetro.common.ui.datasources.list.DataFiltersContainer
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction
import com.mibetro.common.ui.dialogs.DialogButton
import com.mibetro.common.ui.dialogs.PersistentAlertDialog
import com.mibetro.corrigonet.filters.KnownFiltersFactory
import com.mibetro.corrigonet.ui.RequestCodes
import com.mibetro.corrigonet.ui.filters.DataFiltersFactory
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WODataSource
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContextHelper
import com.mibetro.corrigonet.ui.wo.assignment.wonactions.SendWOActivity
import com.mibetro.corrigonet.ui.wo.assignment.wonactions.WonUIHelper
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity
import com.mibetro.corrigonet.wo.OnlineProviderListMessage
import com.mibetro.corrigonet.wo.Provider
import com.mibetro.corrigonet.wo.WorkOrder
import com.mibetro.enterprise.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * Implements AssignWoAction.WoAssignActivity so that AssignWoAction can call back into assign once
 * the checks for an already-assigned provider pass.
 */
@AndroidEntryPoint
class WOAssignProvidersActivity : Hilt_WOAssignProvidersActivity<Provider, WOAssignProvidersActivity.DataSource, WOAssignProvidersActivity.DataHolder>(R.layout.wo_assign_list), AssignWoAction.WoAssignActivity<Provider>, WorkOrderUiContext {

    companion object {
        /**
         * Request code given to startActivityForResult when the settings button in the options
         * menu opens WOAssignSettingsActivity.
         */
        private val WON_PROVIDERS_SEARCH_SETTINGS = RequestCodes.WON_PROVIDERS_SEARCH_SETTINGS
        /**
         * Intent extra key for the zip code; init throws IllegalArgumentException when the extra
         * is missing.
         */
        const val INTENT_ZIP_CODE  = "zipCode"
    }

    /**
     * Set in init and read by createDataSource, so init must run before the data source is
     * created.
     */
    private lateinit var zipCode: String

    /**
     * Unassign row found in createUI; its label, visibility and click handler are set on every
     * onFillUI.
     */
    private lateinit var unassigned: LabelIconLayout
    /**
     * Public for reading so ApplyNavigationAction can build a SendWoAction from it, but only init
     * assigns it.
     */
    lateinit var woStorageId: StorageId
        private set

    /**
     * Builds a new WorkOrderUiContextHelper on each call over the data source's WODataSource;
     * dataSource!! throws if the data source has not been created yet.
     */
    override fun getWorkOrder(): WorkOrder?
        {
            val dataSource :DataSource = dataSource!!
            val woDataSource = dataSource.woDataSource
            val woUiContext = WorkOrderUiContextHelper(mibetroContext, woDataSource)
            return woUiContext.getWorkOrder()
        }

    /**
     * Same lookup as getWorkOrder, but asks the helper for the non-null existing work order.
     */
    override fun getExistingWorkOrder(): WorkOrder
        {
            val dataSource :DataSource = dataSource!!
            val woDataSource = dataSource.woDataSource
            val woUiContext = WorkOrderUiContextHelper(mibetroContext, woDataSource)
            return woUiContext.getExistingWorkOrder()
        }

    override fun init(intent: Intent) {
        super.init(intent)
        zipCode = requireNotNull(intent.getStringExtra(INTENT_ZIP_CODE))
        woStorageId = IntentHelper.getWoId(intent)
    }

    override fun createUI() {
        super.createUI()
        // Builds the assignment tabs with the providers tab selected.
        WOAssignHelper.initTabs(this, woStorageId, WOAssignHelper.WOAssignmentTab.PROVIDERS)
        unassigned = findViewById(R.id.unassigned)
        // Shows dividers between the rows and after the last one.
        findViewById<LinearListView>(R.id.wo_assign_list_unassigned_container).setSupportShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE or LinearLayout.SHOW_DIVIDER_END)
    }

    override fun getTitleProvider(): StaticTitleProvider = StaticTitleProvider.fromResId(R.string.Wo_ScrTitle_ReassignToProvider)

    override fun createDataSource(intent: Intent): DataSource {
        val source = DataSource(intent, zipCode)
        // This permanent filter is built from the work-order id and stays on the source in
        // addition to the user-editable filters from createDataFilters.
        source.setPermanentFilters(listOf(KnownFiltersFactory.byProviderWoId(woStorageId)))
        return source
    }

    /**
     * Online provider list source that also carries a WODataSource, so the work order loads in the
     * same loading pass as the list.
     */
    class DataSource : BaseOnlineListDataSource<Provider, OnlineProviderListMessage, DataHolder> {

        val woDataSource: WODataSource

        /**
         * Stored so createDataFilters can build the zip-code filter and so it survives parceling.
         */
        private val zipCode: String?

        constructor(i: Intent?, zipCode: String?) {
            woDataSource = WODataSource(i)
            this.zipCode = zipCode
        }

        // Restores the data source from a parcel.
        private constructor(pr: ParcelReader) : super(pr) {
            // Reads in the same order writeToParcelBeforeFilter writes: the WO data source first,
            // then the zip code.
            woDataSource = pr.readMibetroParcelable() as WODataSource
            zipCode = pr.readString()
        }

        override fun writeToParcelBeforeFilter(dest: ParcelWriter) {
            super.writeToParcelBeforeFilter(dest)
            dest.writeMibetroParcelable(woDataSource)
            dest.writeString(zipCode)
        }

        override fun createEmptyDataHolder() = DataHolder()

        override fun createMessage() = OnlineProviderListMessage()

        override fun createDataFilters(): DataFiltersContainer {
            // The user can change two filters, zip code (prefilled from the intent) and specialty,
            // plus a free-text instant search over the provider search attribute.
            val list = listOf<DataFilterImpl<*>>(DataFiltersFactory.createFilterByZipCode(zipCode), DataFiltersFactory.createFilterBySpecialtyForProviders())
            val instantSearch = CommonDataFiltersFactory.createInstantSearchFilter(KnownFiltersFactory.PROVIDER_SEARCH_PATTERN_XML_ATTRIBUTE)
            return DataFiltersContainer(list, instantSearch)
        }

        override fun loadDataBeforeList(forceRefresh: Boolean, loadingContext: DataSourceLoadingContext) {
            super.loadDataBeforeList(forceRefresh, loadingContext)
            // Loads the work order with the same forceRefresh flag, so woDataSource.dataHolder is
            // ready when onHandleResponse runs.
            loadingContext.loadDataSource(woDataSource, forceRefresh)
        }

        override fun onHandleResponse(newDataHolder: DataHolder?, oldDataHolder: DataHolder?, context: BaseContext?, message: OnlineProviderListMessage?) {
            super.onHandleResponse(newDataHolder, oldDataHolder, context, message)
            // Gives the new holder the work order's holder; setWoDataHolder throws if that holder
            // is null.
            newDataHolder?.setWoDataHolder(woDataSource.dataHolder)
        }
    }

    /**
     * Provider list holder that also exposes the work order and its id through the attached
     * WODataHolder.
     */
    class DataHolder : BaseOnlineListDataHolder<Provider> {

        /**
         * Until setWoDataHolder runs, reading workOrder or woId throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var woDataHolder: WODataHolder

        val workOrder: WorkOrder
            get() {
                return woDataHolder.workOrder
            }

        val woId: StorageId
            get() {
                return woDataHolder.woId
            }

        constructor() {}

        constructor(dataHolder: DataHolder) : super(dataHolder) {}

        // Restores the data holder from a parcel.
        private constructor(pr: ParcelReader) : super(pr) {}

        fun setWoDataHolder(woDataHolder: WODataHolder?) {
            this.woDataHolder = requireNotNull(woDataHolder)
        }
    }

    /**
     * Every row uses the same label-value-arrow layout, whatever the view type id.
     */
    override fun createItemView(inflater: LayoutInflaterWrapper, parent: ViewGroup, viewTypeId: Int): View = FieldFactory.getHorizontalLabelValueArrowLayout(parent)

    override fun fillItemView(reusableView: View?, provider: Provider?, position: Int) {
        provider?.let {
            val layout = reusableView as HorizontalLabelValueIconLayout
            layout.setLabel(it.displayableName)
            layout.setLabelAndSmallValueWeights()
            // The count is shown only for assigned providers; for example, an assigned provider
            // with count 3 shows LS.formatInteger(3), and an unassigned one shows an empty value.
            layout.setValue(if (it.isAssigned) LS.formatInteger(it.count) else LS.EMPTY_STRING)
            layout.setChevronIconDrawable(true)
        }
    }

    /**
     * An assigned provider goes through AssignmentChecksHelper, with AssignWoAction to finish; any
     * other provider is assigned at once with isVendorNteChanged false and no extra data.
     */
    override fun onClick(record: Provider?, position: Int) {
        record?.let {
            if (it.isAssigned) {
                AssignmentChecksHelper.assignWithChecks(this, woStorageId, it, false, AssignWoAction(it))
            } else {
                assign(it, false, null)
            }
        }
    }

    /**
     * Runs the assignment as a SAVE task: the work-order manager calls happen in
     * makeBackgroundJob, and the navigation choice happens in handleResult with the activity
     * passed in.
     */
    override fun assign(provider: Provider, isVendorNteChanged: Boolean, additionalWoData: String?) {
        executeTask(object: MibetroAsyncTask<WOAssignProvidersActivity, WorkOrder>(AsyncTaskKind.SAVE){

            override fun makeBackgroundJob(): WorkOrder {
                context.workOrderManager.assignWo(woStorageId, provider, 0, additionalWoData)
                // Reads the work order again after assigning, so the send checks below see its
                // state after the assignment.
                return context.workOrderManager.getAnyWoByStorageId(woStorageId)
            }

            override fun handleResult(wo: WorkOrder?, activity: WOAssignProvidersActivity?) {
                // If no work order comes back, nothing more happens and the user stays on this
                // screen.
                if(wo != null) {
                    // if provider cannot be sent - go to details
                    if (isVendorNteChanged ||
                            !wo.canSendToProvider() ||
                            !WonUIHelper.canSendToProvider(activity, wo)) {

                        activity?.applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation())
                    }else{
                        // The order can be sent, so the user is asked whether to send it now.
                        activity?.showDialog(SendDialog())
                    }
                }
            }

        })
    }

    /**
     * Persistent dialog shown after a successful assignment; it can be restored from a parcel
     * through the ParcelReader constructor.
     */
    class SendDialog : PersistentAlertDialog<WOAssignProvidersActivity> {

        constructor() : super(R.string.send_wo, LS.fromResId(R.string.send_wo_after_assignment_msg))

        // Restores the dialog from a parcel.
        constructor(pr: ParcelReader?) : super(pr)

        override fun createDialogButtons(dialogButtons: MutableList<DialogButton<in WOAssignProvidersActivity>>) {
            // Send passes ApplyNavigationAction and FinishActivityAction to WonUIHelper, which
            // first shows the estimate warning.
            dialogButtons.add(DialogButton(R.string.send) { activity ->
                WonUIHelper.showEstimateWarningAndSendToProvider(activity, ApplyNavigationAction(), FinishActivityAction())
            })
            // Cancel uses the shared finish-cancel button.
            dialogButtons.add(DialogButton.FINISH_CANCEL)
        }
    }

    /**
     * Goes back to the work-order details or list, carrying a SendWoAction that opens the send
     * screen for this work order.
     */
    class ApplyNavigationAction : SimpleActivityAction<WOAssignProvidersActivity>() {
        override fun onAction(activity: WOAssignProvidersActivity?) {
            // A null activity is skipped, so no navigation happens.
            activity?.applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation(SendWoAction(activity.woStorageId)))
        }
    }

    /**
     * Parcelable delegated action that opens SendWOActivity for one stored work-order id on
     * whatever UI context runs it.
     */
    class SendWoAction : SimpleDelegatedUIAction<MibetroUiContext> {

        private val _woId: StorageId

        constructor(woId: StorageId) : super() {
            _woId = woId
        }

        // Restores the action from a parcel.
        constructor(pr: ParcelReader) : super(pr) {
            // Reads the id that writeToParcel writes after the base state.
            _woId = pr.readSerializable() as StorageId
        }

        override fun writeToParcel(dest: ParcelWriter) {
            super.writeToParcel(dest)
            dest.writeSerializable(_woId)
        }

        override fun showUI(parent: MibetroUiContext) {
            val intent = parent.createIntent(SendWOActivity::class.java)
            IntentHelper.putWoId(intent, _woId)
            parent.startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menuBuilder: MenuBuilder) {
        super.onCreateOptionsMenu(menuBuilder)
        // Adds a settings button to the action bar that opens the provider search settings for a
        // result.
        menuBuilder.addToActionBar(R.string.settings, R.drawable.ic_settings) { activity: BaseActivity -> activity.startActivityForResult(Intent(activity, WOAssignSettingsActivity::class.java), WON_PROVIDERS_SEARCH_SETTINGS) }
    }

    override fun onFillUI(dataHolder: DataHolder?) {
        super.onFillUI(dataHolder)
        // Reads the work order from the manager by its storage id, not from the data holder, to
        // decide whether unassigning is allowed.
        val wo = mibetroContext.workOrderManager.getAnyWoByStorageId(woStorageId)

        unassigned.setLabel(R.string.un_assigned)
        // The unassign row is hidden when the work order cannot be made unassigned.
        unassigned.setVisibility(if (wo.canMakeUnassigned(mibetroContext)) View.VISIBLE else View.GONE)
        unassigned.setOnClickListenerAndArrow {
            // Assigns a placeholder provider named with the unassigned label, and follows the same
            // assign path as an unassigned provider row.
            val provider = Provider.createUnassignedProvider(getStringFromResId(R.string.un_assigned))
            assign(provider, false, null)
        }
    }

}
