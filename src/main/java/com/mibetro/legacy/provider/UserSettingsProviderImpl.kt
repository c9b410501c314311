/*
 * Exposes UserSettingsManager's long values to the offline work-order database through suspend get
 * and set calls.
 */
package com.mibetro.legacy.provider

import com.mibetro.common.settings.UserSettingsManager

import mibetro.enterprise.shared.wo.offline.data.database.UserSettingsProvider

class UserSettingsProviderImpl(
    private val manager: UserSettingsManager
) : UserSettingsProvider {
    override suspend fun getLong(key: String): Long? = manager.getLong(key, null)
    /**
     * Neither call switches dispatcher, so the manager runs on the caller's coroutine context.
     */
    override suspend fun setLong(key: String, value: Long) { manager.set(key, value) }
}
