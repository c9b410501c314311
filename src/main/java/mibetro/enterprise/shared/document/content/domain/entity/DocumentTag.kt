/*
 * Typed string wrapper; equal tags hold equal strings.
 */
package mibetro.enterprise.shared.document.content.domain.entity

data class DocumentTag(val value: String)
