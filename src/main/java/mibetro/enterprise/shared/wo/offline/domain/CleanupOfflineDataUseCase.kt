/*
 * Removes offline data that the current user's locked work orders no longer need and reports what
 * was removed. invoke cleans cached entities first, then downloaded attachment files, and bundles
 * both outcomes into Result. Entity cleanup scopes every used-id query to the locked work order
 * ids. Document cleanup collects the ids to keep across three chained repository calls and then
 * removes all other documents in one call.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.architecture.domain.SuspendUseCase
import mibetro.enterprise.library.dataidentifier.core.AttachmentCompositeId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetId
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetModelId
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError

class CleanupOfflineDataUseCase(
  private val woRepository: WoRepository,
  private val assetRepository: AssetRepository,
  private val assetModelRepository: AssetModelRepository,
  private val correctiveWorkTaskRepository: CorrectiveWorkTaskRepository,
  private val assetTaskRepository: AssetTaskRepository,
  private val woProcedureRepository: WoProcedureRepository,
  private val cleanupDocumentRepository: CleanupDocumentRepository
) : SuspendUseCase<CleanupOfflineDataUseCase.Result> {

  /**
   * The entity step returns plain ids, while the document step's outcome comes back as a
   * CallResult inside Result.
   */
  override suspend operator fun invoke(): Result {
    val removedCachedEntities = cleanupCachedEntities()
    val cleanupDocumentsResult = cleanupDocuments()
    return Result(
      removedCachedEntities = removedCachedEntities,
      cleanupDocumentsResult = cleanupDocumentsResult
    )
  }

  /**
   * Removes cached offline entities which are no longer used by the Work Orders locked by the
   * current user.
   *
   */
  private suspend fun cleanupCachedEntities(): RemovedCachedEntities {
    // Mark WorkOrders selected for cleanup as not downloaded
    woRepository.fetchWorkOrderIdsForCleanup().also { woIds ->
      woRepository.markWorkOrdersAsNotDownloaded(woIds)
    }

    // Every used-id query below is scoped to these ids, so anything referenced only by other work
    // orders is treated as unused.
    val workOrderIds = woRepository.fetchLockedByCurrentUserWorkOrderIds()

    val usedAssetIds = assetRepository.fetchUsedAssetIds(workOrderIds)
    // The returned ids are the ones reported back in RemovedCachedEntities.
    val assetIds = assetRepository.removeUnusedAssets(usedAssetIds)

    val usedAssetModelIds = assetModelRepository.fetchUsedAssetModelIds(workOrderIds)
    val assetModelIds = assetModelRepository.removeUnusedAssetModels(usedAssetModelIds)

    // Keep the WorkOrderProcedures of CorrectiveWorkTasks still in use, clear the rest
    val usedOfflineWonProcedureIds =
      correctiveWorkTaskRepository.fetchUsedOfflineWonProcedureIds(workOrderIds)
    // This call and the removal below take the same id set, so a procedure keeps its flag exactly
    // when its corrective work tasks are kept.
    woProcedureRepository.clearIsOfflineCorrectiveWorkTasksDownloadedExcluding(
      excludedProcedureIds = usedOfflineWonProcedureIds
    )

    correctiveWorkTaskRepository.removeUnusedCorrectiveWorkTasks(usedOfflineWonProcedureIds)

    // This takes the model ids removed above, so it has to run after removeUnusedAssetModels.
    assetTaskRepository.removeAssetModelTasks(assetModelIds)

    assetTaskRepository.removeDeletedAssetModelTasks()

    return RemovedCachedEntities(
      assetIds = assetIds,
      modelIds = assetModelIds
    )
  }

  /**
   * Purges any downloaded Work Order attachments other than:
   *    1. Attachments which are not uploaded
   *
   *    2. The latest Signature attachments
   *
   *    3. Attachments associated with any "locked" Work Order
   */
  private suspend fun cleanupDocuments(): CallResult<Unit, OfflineWoError> {
    // Each chained step below appends to this list before it requests the next set of ids.
    val attachmentsRequiredForWorkflowCompositeIds = ArrayList<AttachmentCompositeId>()

    return with(CallResult) {
      // The final removal gets all three id lists joined together. An id that appears in more than
      // one list is added more than once.
      cleanupDocumentRepository.fetchNotUploadedAttachmentIds().then { ids ->
        attachmentsRequiredForWorkflowCompositeIds.addAll(ids)

        cleanupDocumentRepository.fetchLatestSignatureAttachmentIds()
      }.then { ids ->
        attachmentsRequiredForWorkflowCompositeIds.addAll(ids)

        cleanupDocumentRepository.fetchLockedWorkOrderAttachmentIds()
      }.then { ids ->
        attachmentsRequiredForWorkflowCompositeIds.addAll(ids)

        cleanupDocumentRepository.removeDocumentsExceptRequiredForAttachments(
          attachmentsRequiredForWorkflowCompositeIds
        )
      }
    }
  }

  /**
   * These are the ids returned by the two remove calls.
   */
  data class RemovedCachedEntities(
    val assetIds: List<AssetId>,
    val modelIds: List<AssetModelId>
  )

  /**
   * cleanupDocumentsResult carries the document step's success or OfflineWoError.
   */
  data class Result(
    val removedCachedEntities: RemovedCachedEntities,
    val cleanupDocumentsResult: CallResult<Unit, OfflineWoError>
  )

}
