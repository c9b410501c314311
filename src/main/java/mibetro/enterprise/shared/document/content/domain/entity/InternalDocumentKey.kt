/*
 * Concrete DocumentKey holding a string; equality and hashing come from DocumentKey.
 */
package mibetro.enterprise.shared.document.content.domain.entity

class InternalDocumentKey(
    override val value: String,
): DocumentKey()
