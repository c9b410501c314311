/*
 * Timber tree that writes every message to Crashlytics as a log line and records an attached
 * throwable as a non-fatal report unless its class is muted. Each message is prefixed with a
 * priority emoji and the current thread's name and id.
 */
package mibetro.enterprise.library.logger.platform

import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsTree(private val logsEnabled: Boolean) : Timber.Tree() {

    private val firebaseCrashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    /**
     * With logsEnabled false, Timber skips this tree for all priorities, so nothing reaches
     * Crashlytics.
     */
    override fun isLoggable(tag: String?, priority: Int): Boolean = logsEnabled

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val processedMessage = prepareMessage(priority, message)
        firebaseCrashlytics.log(processedMessage)
        // exceptions of muted types are only logged, not recorded
        if (t != null && t::class.qualifiedName !in mutedExceptions) {
            if (t is SendLogsFirebaseException) {
                firebaseCrashlytics.setCustomKey("send_logs_exception_id", t.id)
            }
            firebaseCrashlytics.recordException(t)
        }
    }

    private fun prepareMessage(priority: Int, message: String): String {
        val threadInfo = Thread.currentThread().let { "[${it.name}:${it.id}]" }
        return "${LogEmoji.fromPriority(priority).icon} $threadInfo: $message"
    }

    private companion object {
        /**
         * Classes are matched by exact qualified name, so subclasses of these types are still
         * recorded.
         */
        val mutedExceptions: Set<String> = setOf(
            "java.net.UnknownHostException",
            "kotlinx.coroutines.JobCancellationException",
        )
    }
}
