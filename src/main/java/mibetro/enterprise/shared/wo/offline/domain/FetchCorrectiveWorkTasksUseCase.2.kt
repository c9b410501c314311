package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.shared.wo.offline.domain.entity.InputCorrectiveWorkTask
import mibetro.enterprise.shared.wo.offline.domain.entity.OutputCorrectiveWorkTask

/**
 * Keeps id and name as they are; the caller decides selection.
 */
fun InputCorrectiveWorkTask.toOutputEntity(
    isSelected: Boolean,
): OutputCorrectiveWorkTask = OutputCorrectiveWorkTask(
    id = id,
    name = name,
    isSelected = isSelected,
)
