package mibetro.enterprise.shared.serverversion.data

/**
 * ServerVersionHelper.isWorkOrderDownloadSupported makes the same check against 9.9 SU1 as the
 * minimum.
 */
interface OfflineWoServerVersionProvider {
    /**
     * Checks whether current server supports work order download API
     */
    fun isWorkOrderDownloadSupported(): Boolean
}
