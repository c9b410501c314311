/*
 * Implements the typed store on Android SharedPreferences, opened in private mode or through
 * EncryptedSharedPreferences when encrypted is set. Each Key subtype is routed by its name to the
 * matching typed getter or putter, and writes go through the edit helper. getAll rebuilds typed
 * keys from the runtime types of the stored values.
 */
package mibetro.enterprise.library.storage.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

class PreferencesStorage(
    context: Context,
    storageName: String,
    encrypted: Boolean,
) : KeyValueStorage {

    /**
     * initializeEncryptedSharedPreferences runs during construction, so a failure to create the
     * master key or the encrypted file throws from the constructor.
     */
    private val prefs: SharedPreferences = if (encrypted) {
        initializeEncryptedSharedPreferences(context, storageName)
    } else {
        context.getSharedPreferences(storageName, Context.MODE_PRIVATE)
    }

    override fun <Value> load(key: KeyValueStorage.Key<Value>): Value? {
        // Presence is checked first, so a missing key yields null rather than the placeholder
        // default passed to each getter, such as NaN or Int.MAX_VALUE.
        val value: Any? = if (contains(key)) {
            when (key) {
                is KeyValueStorage.Key.BooleanKey -> prefs.getBoolean(key.name, false)

                is KeyValueStorage.Key.FloatKey -> prefs.getFloat(key.name, Float.NaN)

                is KeyValueStorage.Key.IntKey -> prefs.getInt(key.name, Int.MAX_VALUE)

                is KeyValueStorage.Key.LongKey -> prefs.getLong(key.name, Long.MAX_VALUE)

                is KeyValueStorage.Key.StringKey -> prefs.getString(key.name, null)

                is KeyValueStorage.Key.StringSetKey -> prefs.getStringSet(key.name, emptySet())
            }
        } else {
            null
        }
        @Suppress("UNCHECKED_CAST")
        return value as Value?
    }

    override fun <Value> save(key: KeyValueStorage.Key<Value>, value: Value?) {
        when (value) {
            // Saving null deletes the entry, so a later load of that key returns null.
            null -> remove(key)
            else -> prefs.edit {
                when (key) {
                    is KeyValueStorage.Key.BooleanKey -> putBoolean(key.name, value as Boolean)

                    is KeyValueStorage.Key.FloatKey -> putFloat(key.name, value as Float)

                    is KeyValueStorage.Key.IntKey -> putInt(key.name, value as Int)

                    is KeyValueStorage.Key.LongKey -> putLong(key.name, value as Long)

                    is KeyValueStorage.Key.StringKey -> putString(key.name, value as String)

                    is KeyValueStorage.Key.StringSetKey -> putStringSet(key.name, value as Set<String>)
                }
            }
        }
    }

    override fun <Value> remove(key: KeyValueStorage.Key<Value>) {
        prefs.edit {
            remove(key.name)
        }
    }

    override fun clearAll() {
        prefs.edit {
            clear()
        }
    }

    operator fun contains(key: KeyValueStorage.Key<*>): Boolean {
        return contains(key.name)
    }

    override fun contains(key: String): Boolean {
        return prefs.contains(key)
    }

    /**
     * Each key is rebuilt from its value's runtime type, and any other value type raises
     * IllegalStateException through error.
     */
    override fun getAll(): Map<KeyValueStorage.Key<*>, Any?> {
        return prefs.all.map { data ->
            when (val value = data.value) {
                is Set<*> -> KeyValueStorage.Key.StringSetKey(data.key) to value
                is String -> KeyValueStorage.Key.StringKey(data.key) to value
                is Int -> KeyValueStorage.Key.IntKey(data.key) to value
                is Long -> KeyValueStorage.Key.LongKey(data.key) to value
                is Float -> KeyValueStorage.Key.FloatKey(data.key) to value
                is Boolean -> KeyValueStorage.Key.BooleanKey(data.key) to value
                else -> error("Unsupported value type")
            }
        }.toMap()
    }

    fun initializeEncryptedSharedPreferences(
        context: Context,
        storageName: String,
    ): SharedPreferences {
        // The master key is fetched or created in the Android keystore. Names are encrypted
        // deterministically with AES256-SIV, so lookups by name still work, and values are
        // encrypted with AES256-GCM.
        val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        return EncryptedSharedPreferences.create(
            storageName,
            masterKey,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }
}
