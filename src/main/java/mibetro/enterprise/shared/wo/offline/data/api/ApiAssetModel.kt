/*
 * Carries an asset model from the server API, with its type id and task list. Equality compares
 * the task lists element by element in order, so the same tasks in another order make two models
 * unequal.
 */
package mibetro.enterprise.shared.wo.offline.data.api

class ApiAssetModel(
    val serverId: Int,
    val typeId: Int,
    val tasks: List<ApiAssetModelTask>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is mibetro.enterprise.shared.wo.offline.data.api.ApiAssetModel) return false

        if (serverId != other.serverId) return false
        if (typeId != other.typeId) return false
        if (tasks != other.tasks) return false

        return true
    }

    override fun hashCode(): Int {
        var result = serverId
        result = 31 * result + typeId
        result = 31 * result + tasks.hashCode()
        return result
    }

    override fun toString(): String {
        return "ApiAssetModel(serverId=$serverId, typeId=$typeId, tasks=$tasks)"
    }
}
