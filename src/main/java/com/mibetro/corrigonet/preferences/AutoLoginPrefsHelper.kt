/*
 * Saves and loads the database password in the auto-login key-value storage of a MibetroContext's
 * Android context.
 */
package com.mibetro.corrigonet.preferences

import com.mibetro.common.settings.SharedPreferencesHelper
import com.mibetro.corrigonet.MibetroContext
import mibetro.enterprise.library.storage.data.KeyValueStorage

object AutoLoginPrefsHelper {

    private const val DATABASE_PASSWORD_KEY = "databasePassword"

    private val STRING_KEY = KeyValueStorage.Key.StringKey(DATABASE_PASSWORD_KEY)

    fun getDatabasePassword(mibetroContext: MibetroContext): String {
        // Gives an empty string when no password is stored.
        return getAutoLoginStorage(mibetroContext).load(STRING_KEY) ?: ""
    }

    fun setDatabasePassword(mibetroContext: MibetroContext, databasePassword: String) {
        getAutoLoginStorage(mibetroContext).save(STRING_KEY, databasePassword)
    }

    /**
     * Looked up again on every call, not cached.
     */
    private fun getAutoLoginStorage(mibetroContext: MibetroContext): KeyValueStorage {
        return SharedPreferencesHelper.getAutoLoginPrefs(mibetroContext.androidContext);
    }

}
