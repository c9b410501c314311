/*
 * Tracks when named actions last ran, to test them against a timeout.
 */
package mibetro.enterprise.shared.wo.offline.domain

interface TimeTrackedActionsRepository {
    suspend fun isTimedOut(actionName: String, timeout: Long): Boolean
    suspend fun updateLastInvocationTime(actionName: String)
}
