/*
 * Describes a typed key-value store in which each Key subtype fixes the type of value stored under
 * its name.
 */
package mibetro.enterprise.library.storage.data

interface KeyValueStorage {

    /**
     * Keys are plain classes without equals, so two keys with the same name are distinct objects,
     * and only name ties them to a stored entry.
     */
    sealed interface Key<Value> {
        val name: String

        class BooleanKey(override val name: String) : Key<Boolean>
        class FloatKey(override val name: String) : Key<Float>
        class IntKey(override val name: String) : Key<Int>
        class LongKey(override val name: String) : Key<Long>
        class StringKey(override val name: String) : Key<String>
        class StringSetKey(override val name: String) : Key<Set<String>>
    }

    fun <Value> load(key: Key<Value>): Value?

    fun contains(key: String): Boolean

    fun getAll(): Map<Key<*>, Any?>

    fun <Value> save(key: Key<Value>, value: Value?)

    fun <Value> remove(key: Key<Value>)

    fun clearAll()
}
