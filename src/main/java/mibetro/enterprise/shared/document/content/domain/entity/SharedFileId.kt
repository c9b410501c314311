/*
 * Wraps an Int id; equality follows that number.
 */
package mibetro.enterprise.shared.document.content.domain.entity

data class SharedFileId(val id: Int)
