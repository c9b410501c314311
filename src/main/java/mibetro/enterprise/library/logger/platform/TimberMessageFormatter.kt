/*
 * Turns log arguments into strings using the latest settings, which init copies into
 * currentSettings on each emission. Until the first emission, the defaults have redaction on with
 * an empty map, so every argument prints through toString. With redaction on, SENSITIVE types
 * become a short salted hash, SECRET types a fixed mask, and types missing from the map print
 * unchanged.
 */
package mibetro.enterprise.library.logger.platform

import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal object TimberMessageFormatter {

    var currentSettings = TimberFormatterSettings()

    fun init(
        scope: CoroutineScope,
        sensitivitySettings: Flow<TimberFormatterSettings>
    ) {
        sensitivitySettings.onEach {
                currentSettings = it
            }
            .launchIn(scope)
    }

    fun toStringParam(logArgument: LogArgument): String {
        if (currentSettings.redactingEnabled) {
            val sensitivity = currentSettings.sensitivitySettings[logArgument.type]
            return when (sensitivity) {
                LogSensitivity.SENSITIVE -> formatSensitive(logArgument.value)
                LogSensitivity.SECRET -> "***"
                else -> formatNotSensitive(logArgument.value)
            }
        } else {
            return formatNotSensitive(logArgument.value)
        }
    }

    fun formatNotSensitive(value: Any?): String {
        return value.toString()
    }

    fun formatSensitive(value: Any?): String {
        return hashedValue(value)
    }

    // Last 8 hex chars of the salted SHA-256 digest
    fun hashedValue(value: Any?): String {
        // Each of the 32 digest bytes becomes two hex digits, giving 64 characters of which the
        // last 8 are kept.
        return MessageDigest.getInstance("SHA-256")
            .digest("${value}${currentSettings.salt}".toByteArray())
            .joinToString("") { "%02x".format(it) }.takeLast(8)
    }
}
