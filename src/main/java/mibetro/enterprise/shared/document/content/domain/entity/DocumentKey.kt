/*
 * Keys compare and hash by their string value alone, ignoring the concrete subclass.
 */
package mibetro.enterprise.shared.document.content.domain.entity

abstract class DocumentKey {

    abstract val value: String

    override fun equals(other: Any?): Boolean {
        return other is DocumentKey && value == other.value
    }

    override fun hashCode(): Int = value.hashCode()

}
