/*
 * Carries one asset record from the server API: its server id, model id, name and path. Equality
 * and hashing cover all four fields, so two records match only when every field is equal.
 */
package mibetro.enterprise.shared.wo.offline.data.api

class ApiAsset(
    val serverId: Int,
    val modelId: Int,
    val name: String,
    val path: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is mibetro.enterprise.shared.wo.offline.data.api.ApiAsset) return false

        if (serverId != other.serverId) return false
        if (modelId != other.modelId) return false
        if (name != other.name) return false
        if (path != other.path) return false

        return true
    }

    /**
     * Fields are combined with the usual multiplier of 31, and overflow simply wraps around.
     */
    override fun hashCode(): Int {
        var result = serverId
        result = 31 * result + modelId
        result = 31 * result + name.hashCode()
        result = 31 * result + path.hashCode()
        return result
    }

    override fun toString(): String {
        return "ApiAsset(serverId=$serverId, modelId=$modelId, name=$name, path=$path)"
    }
}
