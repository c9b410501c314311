/*
 * Groups integer ids into sets keyed by class, so duplicate ids collapse. A set is created on the
 * first add for a class, and an unknown class reads as an empty set.
 */
package com.mibetro.corrigonet.wo

class ClassToIdsMapping
{
    val map: MutableMap<Class<*>, MutableSet<Int>> = mutableMapOf()

    operator fun get(key: Class<*>): Set<Int> = map[key] ?: emptySet()

    // Returns true only if the id was not already present.
    fun add(key: Class<*>, value: Int): Boolean = map.getOrPut(key) { mutableSetOf() }.add(value)

    fun add(key: Class<*>, values: Iterable<Int>): Boolean = map.getOrPut(key) { mutableSetOf() }.addAll(values)

    fun add(entry: Map.Entry<Class<*>, Set<Int>>) { map.getOrPut(entry.key) { mutableSetOf() }.addAll(entry.value) }

    fun isNotEmpty(): Boolean = map.isNotEmpty()
}
