/*
 * Gives document content either as an InputStream or as a DocumentLocalUrl, so a when over both
 * cases is exhaustive.
 */
package mibetro.enterprise.feature.attachment.domain.entity

import mibetro.enterprise.shared.document.content.domain.entity.DocumentLocalUrl
import java.io.InputStream

sealed interface DocumentContentSource {
    /**
     * The stream is compared by reference, because InputStream does not override equals.
     */
    data class Stream(val inputStream: InputStream) : DocumentContentSource
    data class LocalUrl(val documentLocalUrl: DocumentLocalUrl) : DocumentContentSource
}
