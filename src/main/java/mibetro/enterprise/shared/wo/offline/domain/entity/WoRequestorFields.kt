/*
 * Holds two boolean flags about a work order's requestor, with no logic of its own.
 */
package mibetro.enterprise.shared.wo.offline.domain.entity

data class WoRequestorFields(val isOwnWo: Boolean, val requestorAllowsOffline: Boolean)
