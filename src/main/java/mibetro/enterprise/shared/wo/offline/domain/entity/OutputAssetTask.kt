/*
 * Asset task output carrying a selection flag instead of a default flag.
 */
package mibetro.enterprise.shared.wo.offline.domain.entity

public data class OutputAssetTask(
    val id: Int,
    val name: String,
    val isSelected: Boolean,
)
