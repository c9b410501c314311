/*
 * Typed string id; data class equality compares the wrapped string.
 */
package mibetro.enterprise.shared.document.content.domain.entity

data class PublicFileStorageId(val id: String)
