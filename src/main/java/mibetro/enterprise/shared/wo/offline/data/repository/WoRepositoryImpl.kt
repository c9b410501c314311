/*
 * Downloads the assets, asset models with their tasks, and corrective work tasks that work orders
 * refer to, and stores them through the local database providers. It also updates per-work-order
 * offline metadata status and reads the current user's downloaded and locked work orders. Network
 * and status-update methods wrap any thrown failure in a CallResult with a specific
 * OfflineWoError. The query and marking methods return plain values, so their exceptions reach the
 * caller. Extension functions at the end convert between API, database and domain types.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider
import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider
import mibetro.enterprise.library.dataidentifier.core.ProcedureStepId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.data.api.WoApiProvider
import mibetro.enterprise.shared.wo.offline.data.api.WoReferredEntitiesApiProvider
import mibetro.enterprise.shared.wo.offline.data.database.AssetDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.AssetModelDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.CorrectiveWorkTaskDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.DbAssetModelAndTasks
import mibetro.enterprise.shared.wo.offline.domain.CurrentUserIdRepository
import mibetro.enterprise.shared.wo.offline.domain.WoRepository
import mibetro.enterprise.shared.wo.offline.domain.entity.LockedWo
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError
import mibetro.enterprise.shared.wo.offline.domain.entity.WoMetadataDownloadStatus
import mibetro.enterprise.shared.wo.offline.domain.entity.WoNumber
import mibetro.enterprise.shared.wo.offline.domain.entity.WoReferredEntityIds
import mibetro.enterprise.database.workorder.data.DbLockedWo
import mibetro.enterprise.database.workorder.data.DbWoOfflineMetadataDownloadStatus
import mibetro.enterprise.shared.wo.offline.data.api.ApiAsset
import mibetro.enterprise.shared.wo.offline.data.api.ApiAssetModel
import mibetro.enterprise.shared.wo.offline.data.api.ApiAssetModelTask
import mibetro.enterprise.shared.wo.offline.data.api.ApiCorrectiveWorkTask
import mibetro.enterprise.shared.wo.offline.data.api.ApiWoReferredEntityIds
import mibetro.enterprise.shared.wo.offline.data.database.DbAsset
import mibetro.enterprise.shared.wo.offline.data.database.DbAssetModel
import mibetro.enterprise.shared.wo.offline.data.database.DbAssetModelTask
import mibetro.enterprise.shared.wo.offline.data.database.DbCorrectiveWorkTask

/**
 * Keeps no state beyond its providers, and asks for the current user id again on every query
 * rather than caching it.
 */
internal class WoRepositoryImpl(
    private val woDbProvider: WorkOrderDbProvider,
    private val assetDbProvider: AssetDbProvider,
    private val assetModelDbProvider: AssetModelDbProvider,
    private val correctiveWorkTaskDbProvider: CorrectiveWorkTaskDbProvider,
    private val woProcedureDbProvider: WoProcedureDbProvider,
    private val woApiProvider: WoApiProvider,
    private val woReferredEntitiesApiProvider: WoReferredEntitiesApiProvider,
    private val currentUserIdRepository: CurrentUserIdRepository,
) : WoRepository {
    /**
     * Empty ids succeed with Unit without any request. Otherwise one request is followed by four
     * writes in order: assets, then models with tasks, then corrective tasks, then the procedure
     * flag. Any exception from the request or a write becomes DownloadEntitiesFailed. Only
     * procedures named by a returned corrective task get the downloaded flag, so a requested
     * procedure with no tasks in the response keeps its flag unchanged.
     */
    override suspend fun loadAndStoreWoReferredEntities(
        woReferredEntityIds: WoReferredEntityIds
    ): CallResult<Unit, OfflineWoError.ServerRequestError.DownloadEntitiesFailed> = CallResult.from(
        call = {
            if (woReferredEntityIds.isEmpty)
                return@from

            val api = woReferredEntityIds.toApiEntity()
            val response = woReferredEntitiesApiProvider.loadWoReferredEntities(api)

            assetDbProvider.storeAssets(response.assets.map { it.toDbEntity() })
            assetModelDbProvider.storeAssetModelsAndTasks(
                assetModelsAndTasks = response.models.map {
                    // Each task is tied to its parent model by passing the model's serverId into
                    // the mapping. For example, tasks under a model with serverId 12 are stored
                    // with modelId 12.
                    DbAssetModelAndTasks(
                        model = it.toDbEntity(),
                        tasks = it.tasks.map { task ->
                            task.toDbEntity(modelId = it.serverId)
                        }
                    )
                }
            )
            correctiveWorkTaskDbProvider.storeCorrectiveWorkTasks(response.correctiveWorkTasks.map { it.toDbEntity() })
            woProcedureDbProvider.updateIsOfflineCorrectiveWorkTasksDownloaded(
                procedureServerIds = response.correctiveWorkTasks.map { ProcedureStepId.Server(it.procedureId) },
                isOfflineCorrectiveWorkTasksDownloaded = true,
            )
        },
        onError = OfflineWoError.ServerRequestError::DownloadEntitiesFailed
    )

    /**
     * The lookup is by server id, but the update needs the local id, so a failed lookup also
     * surfaces as MarkWoAsDownloadedFailed. This applies whichever status is being written.
     */
    override suspend fun updateWoMetadataDownloadStatus(
        woServerId: WorkOrderId.Server,
        woMetadataDownloadStatus: WoMetadataDownloadStatus
    ): CallResult<Unit, OfflineWoError.DatabaseError.MarkWoAsDownloadedFailed> = CallResult.from(
        call = {
            val workOrder = woDbProvider.fetchWorkOrderByServerId(woServerId)
            woDbProvider.updateWoMetadataOfflineDownloadStatus(
                woLocalId = workOrder.localId,
                woMetadataDownloadStatus = woMetadataDownloadStatus.toDbEntity()
            )
        },
        onError = OfflineWoError.DatabaseError::MarkWoAsDownloadedFailed
    )

    /**
     * Cleanup candidates are the work orders recorded as downloaded for the current user.
     */
    override suspend fun fetchWorkOrderIdsForCleanup(): List<WorkOrderId.Local> =
        woDbProvider.fetchDownloadedWorkOrderIds(currentUserIdRepository.getCurrentUserId())

    /**
     * Returns only local ids; the next method returns the full locked entries for the same user.
     */
    override suspend fun fetchLockedByCurrentUserWorkOrderIds(): List<WorkOrderId.Local> =
        woDbProvider.fetchLockedWorkOrderIds(currentUserIdRepository.getCurrentUserId())

    override suspend fun fetchLockedByCurrentUserWorkOrders(): List<LockedWo> =
        woDbProvider.fetchLockedWorkOrders(currentUserIdRepository.getCurrentUserId())
            .map { it.toDomainEntity() }

    /**
     * This call is not wrapped in CallResult, so a database failure propagates as an exception.
     */
    override suspend fun markWorkOrdersAsNotDownloaded(
        woLocalIds: List<WorkOrderId.Local>
    ) {
        woDbProvider.markWorkOrdersAsNotDownloaded(woLocalIds)
    }

    /**
     * Whatever the provider returns is discarded; the caller learns only success or a
     * RefreshRelatedDataFailed carrying the thrown error.
     */
    override suspend fun loadWoDetails(
        woServerId: WorkOrderId.Server
    ): CallResult<Unit, OfflineWoError.ServerRequestError.RefreshRelatedDataFailed> = CallResult.from(
        call = {
            woApiProvider.loadWoDetails(woServerId = woServerId.id)
        },
        onError = { OfflineWoError.ServerRequestError.RefreshRelatedDataFailed(it) }
    )

    /**
     * This call is not wrapped in CallResult, so a failing lookup reaches the caller as an
     * exception.
     */
    override suspend fun fetchWoNumberByServerId(woServerId: WorkOrderId.Server): WoNumber {
        val workOrder = woDbProvider.fetchWorkOrderByServerId(woServerId)
        return WoNumber(workOrder.number)
    }
}

internal fun ApiAsset.toDbEntity(): DbAsset {
    return DbAsset(
        serverId = serverId,
        modelId = modelId,
        name = name,
        path = path
    )
}

internal fun ApiAssetModel.toDbEntity(): DbAssetModel {
    return DbAssetModel(
        serverId = serverId,
        typeId = typeId
    )
}

/**
 * The API task carries no model id of its own, so the caller supplies it. A freshly downloaded
 * task is always stored as not deleted.
 */
internal fun ApiAssetModelTask.toDbEntity(modelId: Int): DbAssetModelTask {
    return DbAssetModelTask(
        serverId = serverId,
        modelId = modelId,
        name = name,
        isDefault = isDefaultTask,
        isDeleted = false
    )
}

internal fun ApiCorrectiveWorkTask.toDbEntity(): DbCorrectiveWorkTask {
    return DbCorrectiveWorkTask(
        serverId = serverId,
        procedureId = procedureId,
        name = name
    )
}

/**
 * Unwraps typed ids to their raw values. The wonProcedureIds are sent as procedureIds.
 */
internal fun WoReferredEntityIds.toApiEntity(): ApiWoReferredEntityIds {
    return ApiWoReferredEntityIds(
        assetIds = assetIds.map { it.id },
        modelIds = assetModelIds.map { it.id },
        procedureIds = wonProcedureIds.map { it.id }
    )
}

/**
 * The when is exhaustive with no else branch, so adding a domain status will not compile until it
 * is mapped here.
 */
internal fun WoMetadataDownloadStatus.toDbEntity():
        DbWoOfflineMetadataDownloadStatus {
    return when (this) {
        WoMetadataDownloadStatus.InSync -> DbWoOfflineMetadataDownloadStatus.InSync
        WoMetadataDownloadStatus.OutOfSync -> DbWoOfflineMetadataDownloadStatus.OutOfSync
    }
}

/**
 * checkNotNull throws IllegalStateException when the lock maps to null. One such row makes the
 * whole fetchLockedByCurrentUserWorkOrders call fail.
 */
internal fun DbLockedWo.toDomainEntity(): LockedWo {
    return LockedWo(
        woServerId = WorkOrderId.Server(serverId),
        woOfflineLock = checkNotNull(this.offlineLock.toDomainEntity())
    )
}
