/*
 * Wraps a string value; equality and hash come from that value alone.
 */
package mibetro.enterprise.shared.document.content.domain.entity

data class DocumentReference(val value: String)
