/*
 * Corrective work task output with an id, a name and selection state.
 */
package mibetro.enterprise.shared.wo.offline.domain.entity

public data class OutputCorrectiveWorkTask(
    val id: Int,
    val name: String,
    val isSelected: Boolean,
)
