/*
 * Builds internal-scheme URIs for DeeplinkResolver: buildInternal("asset", 5) gives segments asset
 * and 5, which resolve to Asset("5").
 */
package mibetro.enterprise.shared.deeplink.platform

import android.net.Uri

object DeeplinkUriBuilder {
  @JvmStatic
  fun buildInternal(domainSegment: String, id: Int): Uri =
    Uri.Builder()
      .scheme(SCHEME_INTERNAL)
      .appendPath(domainSegment)
      .appendPath(id.toString())
      .build()

  private const val SCHEME_INTERNAL = "hidden-ce"
}
