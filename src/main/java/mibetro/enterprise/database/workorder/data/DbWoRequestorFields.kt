/*
 * Groups the requestorWonId integer with the requestorAllowsOffline flag.
 */
package mibetro.enterprise.database.workorder.data

data class DbWoRequestorFields(
    val requestorWonId: Int,
    val requestorAllowsOffline: Boolean,
)
