/*
 * Single-string data class; copies and comparisons go by value.
 */
package mibetro.enterprise.shared.document.content.domain.entity

data class DocumentRemoteUrl(val value: String)
