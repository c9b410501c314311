/*
 * Visibility flags for the four offline icons of a list item. Every flag defaults to hidden.
 */
package mibetro.enterprise.shared.wo.offline.presentation

data class WoListItemOfflineIcons(
    val isAvailableOfflineIconVisible: Boolean = false,
    val isLockedAndDownloadedForOfflineIconVisible: Boolean = false,
    val isLockedAndNeedsToSyncOfflineDataIconVisible: Boolean = false,
    val isLockedForOfflineByAnotherUserIconVisible: Boolean = false
)
