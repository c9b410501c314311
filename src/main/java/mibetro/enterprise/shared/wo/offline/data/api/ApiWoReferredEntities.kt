/*
 * Bundles the assets, asset models and corrective work tasks that loadWoReferredEntities returns
 * for a set of requested ids. Equality compares each list in order using the element classes'
 * equals, so all three lists must hold equal elements in the same order.
 */
package mibetro.enterprise.shared.wo.offline.data.api

class ApiWoReferredEntities(
    val assets: List<ApiAsset>,
    val models: List<ApiAssetModel>,
    val correctiveWorkTasks: List<ApiCorrectiveWorkTask>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is mibetro.enterprise.shared.wo.offline.data.api.ApiWoReferredEntities) return false

        if (assets != other.assets) return false
        if (models != other.models) return false
        if (correctiveWorkTasks != other.correctiveWorkTasks) return false

        return true
    }

    override fun hashCode(): Int {
        var result = assets.hashCode()
        result = 31 * result + models.hashCode()
        result = 31 * result + correctiveWorkTasks.hashCode()
        return result
    }

    override fun toString(): String {
        return "ApiWoReferredEntities(assets=$assets, models=$models, correctiveWorkTasks=$correctiveWorkTasks)"
    }
}
