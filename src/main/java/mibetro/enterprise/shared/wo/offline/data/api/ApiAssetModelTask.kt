/*
 * Describes one task of an asset model from the server API, with a flag that marks the default
 * task. Equality and hashing cover all three fields.
 */
package mibetro.enterprise.shared.wo.offline.data.api

class ApiAssetModelTask(
    val serverId: Int,
    val name: String,
    val isDefaultTask: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is mibetro.enterprise.shared.wo.offline.data.api.ApiAssetModelTask) return false

        if (serverId != other.serverId) return false
        if (name != other.name) return false
        if (isDefaultTask != other.isDefaultTask) return false

        return true
    }

    override fun hashCode(): Int {
        var result = serverId
        result = 31 * result + name.hashCode()
        // The flag maps to 1 or 0, so otherwise equal tasks with true and false hash differently.
        result = 31 * result + if (isDefaultTask) 1 else 0
        return result
    }

    override fun toString(): String {
        return "ApiAssetModelTask(serverId=$serverId, name=$name, isDefaultTask=$isDefaultTask)"
    }
}
