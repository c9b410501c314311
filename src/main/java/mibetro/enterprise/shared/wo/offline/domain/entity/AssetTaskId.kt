/*
 * Wraps an Int id in a value class, kept unboxed where possible.
 */
package mibetro.enterprise.shared.wo.offline.domain.entity

@JvmInline
public value class AssetTaskId(public val id: Int)
