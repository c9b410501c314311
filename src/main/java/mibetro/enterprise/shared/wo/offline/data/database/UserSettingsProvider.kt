/*
 * Suspending store of Long values by String key; getLong's nullable result must be handled.
 */
package mibetro.enterprise.shared.wo.offline.data.database

interface UserSettingsProvider {

    suspend fun setLong(key: String, value: Long)

    suspend fun getLong(key: String): Long?
}
