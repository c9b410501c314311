package mibetro.enterprise.shared.wo.offline.domain.entity

/**
 * Uses a raw Int id rather than CorrectiveWorkTaskId, like InputAssetTask.
 */
public data class InputCorrectiveWorkTask(
    val id: Int,
    val name: String,
)
