/*
 * Cleans locally cached work order data, offline assets, pending time card records, widget data,
 * the document content cache and user log files, and queues server messages describing what was
 * removed or needs refetching. The static cleanup entry point throttles runs to one per hour
 * unless forced, records the run time, then builds a helper from the loading context and runs
 * every step in a fixed order on the calling thread. Database and offline-data steps share one
 * OfflineBatchSender, which is flushed after they finish. Coroutine-based services come from a
 * Hilt entry point and are run with runBlocking. forcedRefresh separately sends one online batch
 * of refresh requests.
 */
package com.mibetro.corrigonet.wo

import com.mibetro.common.core.BaseContext
import com.mibetro.common.files.FileHelper
import com.mibetro.common.queue.IMessageManager
import com.mibetro.common.queue.OfflineBatchSender
import com.mibetro.common.queue.OnlineBatchMessage
import com.mibetro.common.services.jobs.PollJob
import com.mibetro.common.settings.KnownTimeTrackedActions
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.corrigonet.clientsettings.ClientSettingsMessage
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.timecard.PendingTimeCardItemMessage
import com.mibetro.corrigonet.timecard.TimeCardManager
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.CachedAllWorkWidgetManager

import mibetro.enterprise.shared.document.content.domain.DocumentContentCleanupService
import mibetro.enterprise.shared.wo.offline.domain.CleanupOfflineDataUseCase

import dagger.hilt.android.EntryPointAccessors

import java.util.Locale

import kotlinx.coroutines.runBlocking

import timber.log.Timber

class CachedDataHelper(private val baseContext: BaseContext)
{
    private val woManager: WorkOrderManager = baseContext.workOrderManager
    private val timeCardManager: TimeCardManager = baseContext.timeCardManager
    private val cachedAllWorkWidgetManager: CachedAllWorkWidgetManager = CachedAllWorkWidgetManager(baseContext)
    private val messageManager: IMessageManager = baseContext.messageManager
    private val session: Session = baseContext.session

    /**
     * Resolved lazily on first use from the application's Hilt graph. Only the offline data and
     * document cache steps need it.
     */
    private val diEntryPoint by lazy {
        EntryPointAccessors.fromApplication(baseContext.getAndroidContext(), CachedDataHelperEntryPoint::class.java)
    }

    /**
     * Steps run one after another. An exception in an earlier step skips all later steps.
     */
    private fun cleanup() {
        cleanupDbCachedEntitiesAndOfflineData(session.woUpdateTimeout, session.woExpOnComplete)

        cleanupTimeCardPendingRecords()

        cleanupUnusedAllWorkWidgetDataItems()

        runBlocking { cleanupDocumentContentStorageCache() }

        cleanupLogsDirectory()
    }

    /**
     * Each id removed locally becomes an RmsCleanupMessage tagged with its kind: "w" for work
     * orders, "c" for communities and "p" for work plans. Each work order due for update becomes a
     * WODetailsMessage.
     */
    private fun cleanupDbCachedEntitiesAndOfflineData(woUpdateTimeout: Int, woExpOnComplete: Int) {
        val sender = OfflineBatchSender(messageManager)

        val timeStart = System.currentTimeMillis()
        try {
            val woIdsForCleanup = woManager.cleanForDeletion(woExpOnComplete)
            for (woId in woIdsForCleanup) {
                sender.addMessage(RmsCleanupMessage("w", woId))
            }

            val woNeedToUpdate = woManager.getWoForUpdate(woUpdateTimeout)
            for (wo in woNeedToUpdate) {
                sender.addMessage(WODetailsMessage(wo.storageId, true))
            }

            val unUsedCommunityIds = woManager.deleteUnusedCommunities()
            for (communityId in unUsedCommunityIds) {
                sender.addMessage(RmsCleanupMessage("c", communityId))
            }

            val unUsedWorkPlanIds = woManager.deleteUnusedWorkPlans()
            for (workPlanId in unUsedWorkPlanIds) {
                sender.addMessage(RmsCleanupMessage("p", workPlanId))
            }

            woManager.deleteExpiredLocations()

            cleanupOfflineData(sender)
        } finally {
            // Logged whether the steps succeed or throw. For example, a start at 1000 ms and an
            // end at 1250 ms logs "250".
            Timber.d("cleanup speed: ${String.format(Locale.ROOT, "%d", System.currentTimeMillis() - timeStart)} msecs")
        }

        // This sits outside the finally block, so if any step throws, the queued messages are not
        // flushed.
        sender.flush()
    }

    /**
     * Asset and asset model removals go into the caller's sender, so they flush in the same batch
     * as the work order messages. A document cleanup failure is only logged and is not rethrown.
     */
    private fun cleanupOfflineData(batchSender: OfflineBatchSender) {
        val cleanupOfflineDataUseCase = diEntryPoint.provideCleanupOfflineDataUseCase()

        val cleanupOfflineDataResult = runBlocking {
            cleanupOfflineDataUseCase.invoke()
        }

        cleanupOfflineDataResult.removedCachedEntities.assetIds.forEach {
            batchSender.addMessage(RmsCleanupMessage("asset", it.id))
        }

        cleanupOfflineDataResult.removedCachedEntities.modelIds.forEach {
            batchSender.addMessage(RmsCleanupMessage("assetModel", it.id))
        }

        val cleanupDocumentsError = cleanupOfflineDataResult.cleanupDocumentsResult.failureReasonOrNull
        if (cleanupDocumentsError != null) {
            Timber.e(cleanupDocumentsError.cause, "cleanupDocuments failed.")
        }
    }

    private fun cleanupTimeCardPendingRecords() {
        // Old pending records are removed only while the message queue is empty.
        if (messageManager.isEmpty) {
            timeCardManager.cleanOldPendingRecords()
        }
    }
    private fun cleanupUnusedAllWorkWidgetDataItems() {
        cachedAllWorkWidgetManager.cleanUnusedRecords()
    }

    private suspend fun cleanupDocumentContentStorageCache() {
        val documentContentCleanupService = diEntryPoint.provideDocumentContentCleanupService()
        documentContentCleanupService.cleanCache()
    }

    private fun cleanupLogsDirectory() {
        FileHelper.getLogsDirectory().clearUserSpecificFiles(baseContext)
    }

    interface CachedDataHelperEntryPoint {
        fun provideCleanupOfflineDataUseCase(): CleanupOfflineDataUseCase
        fun provideDocumentContentCleanupService(): DocumentContentCleanupService
    }

    companion object {
        /**
         * One hour in milliseconds.
         */
        private const val CLEAN_UP_INTERVAL: Long = 3600000

        /**
         * The poll and client settings messages are added only when PollJob allows a poll. The WO
         * list message is always added. The pending time card message is added only when timecards
         * and clock in/out mode are both enabled.
         */
        @JvmStatic
        fun forcedRefresh(loadingContext: DataSourceLoadingContext) {
            // Queue both settings update and WO list poll in a single batch so we can rest assured they wouldn't be split
            val message = OnlineBatchMessage()

            if (PollJob.canSendPoll(loadingContext)) {
                message.addMessage(PollJob.createPollMessage(loadingContext))
                message.addMessage(ClientSettingsMessage())
            }
            message.addMessage(WOListMessage())
            if (loadingContext.session.isTimecards && loadingContext.session.isTimeCardClockInOutMode) {
                message.addMessage(PendingTimeCardItemMessage())
            }
            loadingContext.sendMessageOnline(message)
        }

        /**
         * The last-action time is updated before the cleanup runs, so a run that throws still
         * counts and is not retried until the hour passes. forceRefresh skips the interval check.
         */
        fun cleanup(loadingContext: DataSourceLoadingContext, forceRefresh: Boolean) {
            val userSettingsManager = loadingContext.userSettingsManager
            val enoughTimeSinceLastAction = userSettingsManager.isEnoughTimeSinceLastAction(
                KnownTimeTrackedActions.RUN_MY_WORK_CLEAN_UP, CLEAN_UP_INTERVAL
            )
            if (forceRefresh || enoughTimeSinceLastAction) {
                userSettingsManager.updateLastActionTime(KnownTimeTrackedActions.RUN_MY_WORK_CLEAN_UP)
                CachedDataHelper(loadingContext).cleanup()
            }
        }
    }
}
