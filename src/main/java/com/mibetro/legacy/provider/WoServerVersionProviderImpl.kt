/*
 * Answers offline work-order feature checks, whether work-order download is supported and whether
 * offline attachments are enabled, from the ServerVersion given at construction, handing each
 * check to ServerVersionHelper.
 */
package com.mibetro.legacy.provider

import mibetro.enterprise.shared.serverversion.data.OfflineAttachmentEnablementProvider
import mibetro.enterprise.shared.serverversion.data.OfflineWoServerVersionProvider
import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper
import mibetro.enterprise.shared.serverversion.domain.entity.ServerVersion

class WoServerVersionProviderImpl(val serverVersion: ServerVersion) :
    OfflineWoServerVersionProvider, OfflineAttachmentEnablementProvider {
    override fun isWorkOrderDownloadSupported() = ServerVersionHelper.isWorkOrderDownloadSupported(serverVersion)
    /**
     * Declared with a getter, so the helper is called again on every read instead of once.
     */
    override val offlineAttachmentsEnabled: Boolean
        get() = ServerVersionHelper.isOfflineAttachmentsEnabled(serverVersion)
}
