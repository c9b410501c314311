/*
 * Maps Android log priorities to the emoji placed at the start of log messages.
 */
package mibetro.enterprise.library.logger.platform

import android.util.Log

enum class LogEmoji(val icon: String) {
    DEBUG("✅"),
    ERROR("🛑"),
    INFO("ℹ\uFE0F"),
    VERBOSE("\uD83D\uDCE2"),
    WARNING("⚠\uFE0F");

    companion object {
        /**
         * Priorities at or above ERROR, such as ASSERT, map to ERROR; any other value not listed
         * falls to VERBOSE.
         */
        fun fromPriority(priority: Int): LogEmoji = when {
            priority >= Log.ERROR -> ERROR
            priority == Log.INFO -> INFO
            priority == Log.DEBUG -> DEBUG
            priority == Log.WARN -> WARNING
            else -> VERBOSE
        }
    }
}
