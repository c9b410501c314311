/*
 * Wraps a work order number string, returned by fetchWoNumberByServerId.
 */
package mibetro.enterprise.shared.wo.offline.domain.entity

@JvmInline
public value class WoNumber(public val value: String)
