/*
 * An inline Int wrapper that keeps corrective work task ids distinct.
 */
package mibetro.enterprise.shared.wo.offline.domain.entity

@JvmInline
public value class CorrectiveWorkTaskId(public val id: Int)
