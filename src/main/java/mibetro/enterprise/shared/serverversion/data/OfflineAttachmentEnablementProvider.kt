package mibetro.enterprise.shared.serverversion.data

/**
 * ServerVersionHelper.isOfflineAttachmentsEnabled ties this same feature to server 9.11 or newer.
 */
interface OfflineAttachmentEnablementProvider {

    /**
     * @return true if mobile feature "Download and View Work Order Attachments" is enabled,
     * otherwise false
     */
    val offlineAttachmentsEnabled: Boolean
}
