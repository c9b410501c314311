/*
 * Keeps converters in an in-memory map by name, and registering an existing name replaces the
 * earlier converter.
 */
package mibetro.enterprise.shared.notification.core

class NotificationConverters<T> {
    private val converters = mutableMapOf<String, T>()

    fun registerConverter(name: String, plugin: T) {
        converters[name] = plugin
    }

    fun getConverter(name: String): T? {
        return converters[name]
    }
}
