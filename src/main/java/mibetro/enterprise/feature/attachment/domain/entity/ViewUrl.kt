/*
 * Holds either a remote or a local document address behind one url string, so callers can open
 * either kind alike.
 */
package mibetro.enterprise.feature.attachment.domain.entity

import mibetro.enterprise.shared.document.content.domain.entity.DocumentLocalUrl
import mibetro.enterprise.shared.document.content.domain.entity.DocumentRemoteUrl

sealed class ViewUrl {
    abstract val url: String

    data class Remote(
        val remoteUrl: DocumentRemoteUrl,
    ) : ViewUrl() {
        /**
         * Set at construction outside the constructor, so equals compares only remoteUrl.
         */
        override val url: String = remoteUrl.value
    }

    data class Local(
        val localUrl: DocumentLocalUrl,
    ) : ViewUrl() {
        override val url: String = localUrl.value
    }
}
