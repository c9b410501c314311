/*
 * Passes every key-value storage call to the given PreferencesStorage, as the store for
 * notification ids.
 */
package mibetro.enterprise.shared.notification.data

import mibetro.enterprise.library.storage.data.KeyValueStorage
import mibetro.enterprise.library.storage.data.PreferencesStorage

class NotificationIdStorage(
    preferencesStorage: PreferencesStorage,
) : KeyValueStorage by preferencesStorage {

    companion object {

        /**
         * Holds the last notification id handed out.
         */
        val lastUsedIdKey = KeyValueStorage.Key.IntKey("lastUsedId")
    }
}
