/*
 * Wraps an analytics error-type string, with "unknown" as the fallback.
 */
package mibetro.enterprise.shared.wo.offline.presentation.model

@JvmInline
value class OfflineWoErrorAnalyticsState(val errorType: String) {
    companion object {
        val UnknownOfflineWoError = OfflineWoErrorAnalyticsState("unknown")
    }
}
