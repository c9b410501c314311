/*
 * Asset task input with an id, a name and a default flag.
 */
package mibetro.enterprise.shared.wo.offline.domain.entity

public data class InputAssetTask(
    val id: Int,
    val name: String,
    val isDefault: Boolean,
)
