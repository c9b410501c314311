/*
 * Builds the rows shown on the work order details screen. It loads the work order through a lazily
 * created WODataSource, records the visit, counts attachments and checks their download status,
 * and then asks WoFieldCategoryFactory for category headers. The lateinit managers are filled from
 * the loading context at the start of loadDataList, so the lazily built category factory must not
 * be touched before the first load. Headers keep the collapsed state they had in the previous
 * holder, each expanded header is followed by its wrapped items, and headers without items are
 * dropped.
 */
package com.mibetro.corrigonet.ui.wo.details

import com.mibetro.common.failurecode.UpdateCodesUseCase
import com.mibetro.common.jcservice.OfflineException
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.activities.lists.items.AbstractListItem
import com.mibetro.common.ui.activities.lists.items.ListItem
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.datasources.list.NonParcelableListDataSource
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.staticdata.StaticDataManager
import com.mibetro.corrigonet.ui.wo.WODataSource
import com.mibetro.corrigonet.ui.wo.details.header.base.WoFieldHeaderExpandable
import com.mibetro.corrigonet.ui.wo.details.model.WoFieldDataHolder
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId
import com.mibetro.corrigonet.wo.WorkOrderManager
import mibetro.enterprise.feature.dashboard.domain.HistoryItemVisitedUseCase
import mibetro.enterprise.feature.dashboard.domain.entity.WorkOrder
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.CheckAttachmentsDownloadStatusUseCase
import mibetro.enterprise.shared.attachment.domain.FetchAttachmentsCountUseCase
import kotlinx.coroutines.runBlocking
import timber.log.Timber
import java.util.LinkedList

class WoFieldsDataSource(private val woStorageId: StorageId, private val isHistorical: Boolean, private val historyItemVisitedUseCase: HistoryItemVisitedUseCase,
                         private val fetchAttachmentsCountUseCase: FetchAttachmentsCountUseCase, private val checkAttachmentsDownloadStatusUseCase: CheckAttachmentsDownloadStatusUseCase)
    : NonParcelableListDataSource<AbstractListItem<*>, WoFieldDataHolder>() {

    val woDataSource: WODataSource by lazy { WODataSource(woStorageId, isHistorical) }
    private lateinit var staticDataManager: StaticDataManager
    private lateinit var woManager: WorkOrderManager
    private lateinit var session: Session

    /**
     * Built on first use inside prepareCategoryList, after loadDataList has set the three lateinit
     * fields; from then on it keeps the managers from that first load.
     */
    private val categoryFactory: WoFieldCategoryFactory by lazy {
        WoFieldCategoryFactory(woDataSource, staticDataManager, woManager, session)
    }

    override fun createEmptyDataHolder() = WoFieldDataHolder()

    /**
     * A loading context is required even though the parameter is nullable: the !! below throws if
     * it is null, before anything is loaded.
     */
    override fun loadDataList(oldDataHolder: WoFieldDataHolder?, forceRefresh: Boolean, loadingContext: DataSourceLoadingContext?): WoFieldDataHolder {

        staticDataManager = loadingContext!!.staticData
        woManager = loadingContext.workOrderManager
        session = loadingContext.session

        loadingContext.loadDataSource(woDataSource, forceRefresh)

        // runBlocking holds the loading thread until the visit is recorded, so the rest of the
        // load waits for it.
        runBlocking { historyItemVisitedUseCase.invoke(WorkOrder(woDataSource.workOrder.number, woDataSource.workOrder.serverId)) }

        val attachmentsCount = fetchAttachmentsCountUseCase.invokeBlocking(AttachmentOwnerCompositeId(WorkOrderId.Local(woDataSource.workOrder.localId)))
                .let {
                    when (it) {
                        is CallResult.Success -> it.data
                        is CallResult.Failure -> {
                            Timber.e(it.reason, "Can't fetch attachments count for WO ${woDataSource.workOrder.localId}")
                            // A failed count is logged and treated as zero, so the attachments
                            // category is still built instead of the whole load failing.
                            0
                        }
                    }
                }

        // When the work order was not loaded from the server, refresh the codes for its assets;
        // failures while offline are ignored.
        if (!woDataSource.isLastLoadFromRemote && !isLoaded) {
            try {
                // extractAssetIdList collapses duplicate asset ids, so each asset's codes are
                // requested only once; with no work order the list is empty.
                val assetIdList = woDataSource.workOrder?.let { extractAssetIdList(it) } ?: emptyList()
                UpdateCodesUseCase(assetIdList, loadingContext).execute()
            } catch (e: OfflineException) {
                // ignored while offline
            }
        }

        // dataOrNull gives a null status when the check fails, and that null is passed into the
        // holder unchanged.
        val status = runBlocking { checkAttachmentsDownloadStatusUseCase.invoke(WorkOrderId.Local(woDataSource.workOrder.localId)) }.dataOrNull
        val dataHolder = WoFieldDataHolder(woDataSource.workOrder, woDataSource.dataHolder.isHistoricalView, status)

        val dataList = prepareCategoryList(attachmentsCount)
        expandCategories(oldDataHolder, dataList)
        // Runs after expansion, so only headers whose own item list is empty are removed; item
        // rows are not headers and are kept.
        dataHolder.records = dataList.filter { !(it is WoFieldHeaderExpandable && it.items.isEmpty()) }

        return dataHolder
    }

    /**
     * Equipments marked deleted are skipped; distinct keeps the first occurrence of each asset id
     * in its original order.
     */
    private fun extractAssetIdList(workOrder: com.mibetro.corrigonet.wo.WorkOrder): List<Int> {
        return workOrder.nonDeletedEquipments.map { it.assetId }.distinct()
    }

    private fun expandCategories(oldDataHolder: WoFieldDataHolder?, dataList: LinkedList<AbstractListItem<*>>) {
        oldDataHolder?.records?.takeIf {!it.isEmpty()}?.let { oldRecords ->
            val collapsed = oldRecords.asSequence().filterIsInstance<WoFieldHeaderExpandable>().filter { it.isCollapsed }.toList()
            // Each header that was collapsed before is found by id in the new list and swapped, at
            // the same index, for its changeState() result; ids no longer present are skipped.
            collapsed.forEach { oldCategory ->
                val index = dataList.indexOfFirst {it is WoFieldHeaderExpandable && it.id == oldCategory.id }
                if (index != -1) {
                    val category = dataList[index] as WoFieldHeaderExpandable
                    dataList.remove(category)
                    dataList.add(index, category.changeState())
                }
            }


            // The search is repeated for each header because earlier insertions shift positions.
            // For example, A,B with A holding two items becomes A,a1,a2,B, and B's items then go
            // in after index 3.
            val expanded = dataList.asSequence().filterIsInstance<WoFieldHeaderExpandable>().filter { !it.isCollapsed }.toList()
            expanded.forEach { recentCategory ->
                val index = dataList.indexOfFirst { it is WoFieldHeaderExpandable && it.id == recentCategory.id }
                dataList.addAll(index + 1, ListItem.wrapDataItems(recentCategory.items))
            }
        } ?: 
        run {
            // With no previous records, items are added after every header whatever its collapsed
            // state.
            val categories = dataList.asSequence().filterIsInstance<WoFieldHeaderExpandable>().toList()
            categories.forEach {
                dataList.addAll(dataList.indexOf(it) + 1, ListItem.wrapDataItems(it.items))
            }
        }
    }

    private fun prepareCategoryList(attachmentsCount: Int): LinkedList<AbstractListItem<*>> {
        val dataList = LinkedList<AbstractListItem<*>>()

        // listOfNotNull drops any null category, including sign-off and the activity log when
        // their checks fail; the order here is the order shown.
        val categoryList = listOfNotNull(
                categoryFactory.notifications(false),
                categoryFactory.schedule(false),
                categoryFactory.customerAndContact(false),
                categoryFactory.details(false),
                categoryFactory.execution(false),
                categoryFactory.requiredDocuments(),
                categoryFactory.attachments(attachmentsCount),
                categoryFactory.customFields(false),
                categoryFactory.signOff().takeIf { woDataSource.dataHolder.isOperationAllowed(WoOperationId.ADD_SIGNATURE) },
                categoryFactory.activityLog().takeIf { session.canAccessActionLog() }
        )
        dataList.addAll(categoryList)
        return dataList
    }
}
