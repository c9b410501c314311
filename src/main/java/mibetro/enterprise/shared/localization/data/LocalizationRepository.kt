/*
 * Keeps the language and format locale ids as integers in an unencrypted preferences store named
 * localization-storage, reading from it and writing to it on every property access.
 */
package mibetro.enterprise.shared.localization.data

import android.content.Context
import mibetro.enterprise.library.storage.data.PreferencesStorage

/**
 * Stores the application's language and format locale ids.
 */
class LocalizationRepository(context: Context) {

    private val localizationStorage = LocalizationStorage(PreferencesStorage(context, "localization-storage", encrypted = false))

    var languageLocaleId: Int
        get() = localizationStorage.load(LocalizationStorage.languageIdKey) ?: 0
        set(langId) {
            localizationStorage.save(LocalizationStorage.languageIdKey, langId)
        }

    var formatLocaleId: Int
        get() = localizationStorage.load(LocalizationStorage.localeIdKey) ?: 0
        set(localeId) {
            localizationStorage.save(LocalizationStorage.localeIdKey, localeId)
        }
}
