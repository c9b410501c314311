/*
 * Converts a domain remote URL into the file downloader's URL type, keeping its value.
 */
@file:JvmName("FileDownloaderRepositoryImplKt")

package mibetro.enterprise.shared.document.content.data

import mibetro.enterprise.library.file.downloader.data.entity.FileRemoteUrl
import mibetro.enterprise.shared.document.content.domain.entity.DocumentRemoteUrl

internal fun DocumentRemoteUrl.toFileRemoteUrl() = FileRemoteUrl(value)
