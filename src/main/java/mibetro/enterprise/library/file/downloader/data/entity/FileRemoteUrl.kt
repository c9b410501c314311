/*
 * Wraps a remote URL string in its own type, separate from other strings.
 */
package mibetro.enterprise.library.file.downloader.data.entity

@JvmInline
value class FileRemoteUrl(val url: String)
