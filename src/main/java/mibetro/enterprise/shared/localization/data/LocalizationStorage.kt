/*
 * Exposes a preferences store through the key-value interface by delegation and defines the two
 * integer keys that the repository uses.
 */
package mibetro.enterprise.shared.localization.data

import mibetro.enterprise.library.storage.data.KeyValueStorage
import mibetro.enterprise.library.storage.data.PreferencesStorage

class LocalizationStorage(preferencesStorage: PreferencesStorage) : KeyValueStorage by preferencesStorage {
    companion object {
        /**
         * These key strings are what gets persisted, so renaming one stops existing saved values
         * from being found.
         */
        val languageIdKey = KeyValueStorage.Key.IntKey("applicationLanguageId")
        val localeIdKey = KeyValueStorage.Key.IntKey("applicationLocaleId")
    }
}
