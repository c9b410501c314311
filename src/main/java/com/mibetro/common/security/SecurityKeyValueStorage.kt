/*
 * Defines typed keys for three boolean security settings and hands every load and save to the
 * given preferences storage, so the values are stored there under these key names.
 */
package com.mibetro.common.security

import mibetro.enterprise.library.storage.data.KeyValueStorage
import mibetro.enterprise.library.storage.data.KeyValueStorage.Key
import mibetro.enterprise.library.storage.data.PreferencesStorage

class SecurityKeyValueStorage(
    preferencesStorage: PreferencesStorage,
) : KeyValueStorage by preferencesStorage {
    companion object {
        val localLoggingEnabled = Key.BooleanKey("localEnhancedSecurityEnabled")
        val serverLoggingEnabled = Key.BooleanKey("serverEnhancedSecurityEnabled")
        val allowSendLogInEnhancedSecurityMode = Key.BooleanKey("allowSendLogInEnhancedSecurityMode")
    }
}
