/*
 * Typed string wrapper; two instances are equal when their values match.
 */
package mibetro.enterprise.shared.document.content.domain.entity

data class DocumentLocalUrl(val value: String)
