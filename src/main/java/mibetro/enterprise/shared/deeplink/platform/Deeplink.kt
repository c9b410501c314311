/*
 * Deep link targets: work order, asset or proposal by string id, or dashboard.
 */
package mibetro.enterprise.shared.deeplink.platform

sealed interface Deeplink {

  data class WorkOrder(val woId: String) : Deeplink

  data class Asset(val assetId: String) : Deeplink

  data class Proposal(val proposalId: String) : Deeplink

  object Dashboard : Deeplink
}
