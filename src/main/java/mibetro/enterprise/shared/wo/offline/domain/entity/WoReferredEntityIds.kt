/*
 * Groups the ids of assets, asset models and procedures that a work order refers to. Each list
 * defaults to empty, so isEmpty holds for a default instance.
 */
package mibetro.enterprise.shared.wo.offline.domain.entity

data class WoReferredEntityIds(
    val assetIds: List<AssetId> = emptyList(),
    val assetModelIds: List<AssetModelId> = emptyList(),
    val wonProcedureIds: List<WoProcedureId> = emptyList(),
) {
    val isEmpty: Boolean
        get() = assetIds.isEmpty() &&
            assetModelIds.isEmpty() &&
            wonProcedureIds.isEmpty()
}
