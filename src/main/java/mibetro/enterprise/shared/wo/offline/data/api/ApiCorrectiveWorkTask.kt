/*
 * Holds a corrective work task from the server API: its server id, procedureId and name.
 * ApiWoReferredEntities returns lists of these. Equality and hashing cover all three fields, so
 * tasks sharing a procedure but differing in name are unequal.
 */
package mibetro.enterprise.shared.wo.offline.data.api

class ApiCorrectiveWorkTask(
    val serverId: Int,
    val procedureId: Int,
    val name: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is mibetro.enterprise.shared.wo.offline.data.api.ApiCorrectiveWorkTask) return false

        if (serverId != other.serverId) return false
        if (procedureId != other.procedureId) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = serverId
        result = 31 * result + procedureId
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "ApiCorrectiveWorkTask(serverId=$serverId, procedureId=$procedureId, name=$name)"
    }
}
