/*
 * Builds the security repository on preferences storage whose name the caller supplies. It also
 * builds a key manager on the crypt-key preferences that SharedPreferencesHelper returns for the
 * given context.
 */
package com.mibetro.di

import android.content.Context

import com.mibetro.common.crypt.KeyManager
import com.mibetro.common.security.SecurityKeyValueStorage
import com.mibetro.common.security.SecurityRepository
import com.mibetro.common.settings.SharedPreferencesHelper
import com.mibetro.corrigonet.MibetroApplication

import mibetro.enterprise.library.storage.data.PreferencesStorage

object SecurityModule {

    fun provideSecurityRepository(
        application: MibetroApplication,
        storageName: String
    ): SecurityRepository {
        return SecurityRepository(
            application,
            SecurityKeyValueStorage(
                PreferencesStorage(application.androidContext, storageName, false)
            )
        )
    }

    fun provideKeyManager(
        context: Context
    ): KeyManager {
        return KeyManager(SharedPreferencesHelper.getCryptKeysPrefs(context))
    }
}
