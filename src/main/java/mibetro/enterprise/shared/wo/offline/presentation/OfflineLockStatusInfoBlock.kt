/*
 * Models the offline lock state for presentation: either the current user holds it in one of four
 * states, or another user holds it and only their name is kept. The two Boolean flags record which
 * current-user states have metadata and attachments downloaded.
 */
package mibetro.enterprise.shared.wo.offline.presentation

import mibetro.enterprise.shared.localization.presentation.model.IndependentLText

sealed class OfflineLockStatusInfoBlock {
    sealed class ByCurrentUser(
        open val expirationText: IndependentLText<*>?,
        val isDownloaded: Boolean,
        val areAttachmentsDownloaded: Boolean
    ) : OfflineLockStatusInfoBlock()

    data class ByCurrentUserNotExpired(
        override val expirationText: IndependentLText<*>
    ) : ByCurrentUser(expirationText, true, true)

    data class ByCurrentUserExpired(
        override val expirationText: IndependentLText<*>
    ) : ByCurrentUser(expirationText, true, true)

    /**
     * Metadata is downloaded but attachments lag, so no expiration text is carried.
     */
    object ByCurrentUserAttachmentsOutOfSync : ByCurrentUser(null, true, false)

    object ByCurrentUserMetadataOutOfSync : ByCurrentUser(null, false, false)

    data class ByOtherUser(val offlineLockOwnerName: String) : OfflineLockStatusInfoBlock()
}
