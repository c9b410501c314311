/*
 * Lists the failure kinds for document content operations; each carries its causing Throwable
 * except NotFound, whose cause is null.
 */
package mibetro.enterprise.shared.document.content.domain.entity

sealed interface Error {

    val cause: Throwable?

    data class DownloadFailure(override val cause: Throwable): Error

    data class NetworkFailure(override val cause: Throwable): Error

    data class Failure(override val cause: Throwable): Error

    object NotFound: Error {

        override val cause: Throwable? = null
    }

}
