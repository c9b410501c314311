/*
 * Lists the asset, model and procedure ids passed to loadWoReferredEntities to fetch the matching
 * entities. Equality is order-sensitive: [1, 2] and [2, 1] differ, and so do lists with and
 * without a repeated id.
 */
package mibetro.enterprise.shared.wo.offline.data.api

class ApiWoReferredEntityIds(
    val assetIds: List<Int>,
    val modelIds: List<Int>,
    val procedureIds: List<Int>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is mibetro.enterprise.shared.wo.offline.data.api.ApiWoReferredEntityIds) return false

        if (assetIds != other.assetIds) return false
        if (modelIds != other.modelIds) return false
        if (procedureIds != other.procedureIds) return false

        return true
    }

    override fun hashCode(): Int {
        var result = assetIds.hashCode()
        result = 31 * result + modelIds.hashCode()
        result = 31 * result + procedureIds.hashCode()
        return result
    }

    override fun toString(): String {
        return "ApiWoReferredEntityIds(assetIds=$assetIds, modelIds=$modelIds, procedureIds=$procedureIds)"
    }
}
