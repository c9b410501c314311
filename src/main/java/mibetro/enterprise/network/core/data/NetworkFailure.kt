/*
 * IOException carrying an optional HTTP code; a null code or message prints as "null".
 */
package mibetro.enterprise.network.core.data

import java.io.IOException

class NetworkFailure(
    val responseCode: Int? = null,
    message: String? = null,
    cause: Throwable? = null
) : IOException(
    "HTTP error $responseCode ($message)", cause
)
