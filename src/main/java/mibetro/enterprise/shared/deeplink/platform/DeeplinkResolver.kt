/*
 * Turns an incoming Android intent into a Deeplink target. Only view intents reach parseDeeplink,
 * where the external scheme routes by host and the internal scheme by first path segment.
 */
package mibetro.enterprise.shared.deeplink.platform

import android.content.Intent
import android.net.Uri
import timber.log.Timber

class DeeplinkResolver {
  /**
   * Never returns null: a non-view action, a missing URI or an unparseable one each yield
   * Deeplink.Dashboard and log an error.
   */
  fun process(intent: Intent): Deeplink {
    Timber.i("Processing deep link: $intent")
    return when (intent.action) {
      Intent.ACTION_VIEW -> {
        val intentUri = intent.data
        val deeplink = if (intentUri != null) parseDeeplink(intentUri) else null
        if (deeplink != null) {
          deeplink
        } else {
          Timber.e("Parsing of deep link with ${intent.data} was unsuccessful, moving to dashboard.")
          Deeplink.Dashboard
        }
      }

      else -> {
        Timber.e("Unsupported intent action was called ${intent.action}, moving to dashboard.")
        Deeplink.Dashboard
      }
    }
  }

  fun parseDeeplink(uri: Uri): Deeplink? =
    when {
      schemeMatchesExternalDeeplinkUri(uri) -> {
        when (uri.host) {
          HOST_WORK_ORDER -> uri.pathSegments.getOrNull(0)?.let { Deeplink.WorkOrder(it) }
          HOST_PROPOSAL -> uri.pathSegments.getOrNull(0)?.let { Deeplink.Proposal(it) }
          HOST_DASHBOARD -> Deeplink.Dashboard
          else -> null
        }
      }

      schemeMatchesInternalDeeplinkUri(uri) -> {
        // This index cannot fail because schemeMatchesInternalDeeplinkUri requires at least one
        // path segment.
        when (uri.pathSegments[0]) {
          "workorder" ->
            uri.pathSegments.getOrNull(1)?.let { Deeplink.WorkOrder(it) }

          "asset" -> uri.pathSegments.getOrNull(1)?.let {
            Deeplink.Asset(it)
          }

          "proposal" ->
            uri.pathSegments.getOrNull(1)?.let { Deeplink.Proposal(it) }

          "dashboard" -> Deeplink.Dashboard
          else -> null
        }
      }

      else -> null
    }

  fun schemeMatchesExternalDeeplinkUri(uri: Uri): Boolean =
    uri.scheme == SCHEME && uri.host != null

  fun schemeMatchesInternalDeeplinkUri(uri: Uri): Boolean =
    uri.scheme == SCHEME_INTERNAL && uri.pathSegments.isNotEmpty()

  private companion object {
    const val SCHEME = "mibetro-ce"
    const val SCHEME_INTERNAL = "hidden-ce"
    const val HOST_WORK_ORDER = "workorder"
    const val HOST_PROPOSAL = "proposal"
    const val HOST_DASHBOARD = "dashboard"
  }
}
