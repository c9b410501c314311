/*
 * Copies every entry of a SharedPreferences into this storage, choosing the key type from each
 * value's runtime type.
 */
@file:JvmName("KeyValueStorageExt")

package mibetro.enterprise.library.storage.data

import android.content.SharedPreferences

fun KeyValueStorage.migrateFromSharedPrefs(sourcePrefs: SharedPreferences) {
    // Nothing to migrate when every source key is already present
    val isStorageUpToDate = sourcePrefs.all.keys.all { contains(it) }

    // If even one source key is missing, all source entries are saved again and overwrite stored
    // values. An empty source returns here, because all is true when there are no keys.
    if (isStorageUpToDate) return

    sourcePrefs.all.forEach { (keyName, value) ->
        when (value) {
            is Boolean -> save(KeyValueStorage.Key.BooleanKey(keyName), value)
            is Int -> save(KeyValueStorage.Key.IntKey(keyName), value)
            is String -> save(KeyValueStorage.Key.StringKey(keyName), value)
            is Long -> save(KeyValueStorage.Key.LongKey(keyName), value)
            is Float -> save(KeyValueStorage.Key.FloatKey(keyName), value)
            is Set<*> -> save(KeyValueStorage.Key.StringSetKey(keyName), value as Set<String>)
        }
    }
}
