/*
 * An inline Int wrapper that keeps concurrency ids apart from other Int ids.
 */
package mibetro.enterprise.shared.wo.offline.domain.entity

@JvmInline
public value class WoConcurrencyId(public val id: Int)
