/*
 * Answers whether work order download is supported by asking the server version provider on every
 * call, holding no state itself.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.shared.serverversion.data.OfflineWoServerVersionProvider
import mibetro.enterprise.shared.wo.offline.domain.OfflineEnablementRepository

/**
 * Simple check for offline enablement
 */
internal class OfflineEnablementRepositoryImpl(private val serverVersionProvider: OfflineWoServerVersionProvider) : OfflineEnablementRepository {
    override fun isWoDownloadSupportedOnServer() = serverVersionProvider.isWorkOrderDownloadSupported()
}
