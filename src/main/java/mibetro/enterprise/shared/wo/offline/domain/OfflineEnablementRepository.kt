/*
 * Declares a synchronous check of whether the server supports work order download.
 */
package mibetro.enterprise.shared.wo.offline.domain

interface OfflineEnablementRepository {

    fun isWoDownloadSupportedOnServer(): Boolean
}
