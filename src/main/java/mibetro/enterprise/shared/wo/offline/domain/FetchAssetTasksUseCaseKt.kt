/*
 * Maps an input asset task to output, copying id and name and adding the given selection flag.
 */
@file:JvmName("FetchAssetTasksUseCaseKt")

package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.shared.wo.offline.domain.entity.InputAssetTask
import mibetro.enterprise.shared.wo.offline.domain.entity.OutputAssetTask

fun InputAssetTask.toOutputEntity(isSelected: Boolean) = OutputAssetTask(
    id,
    name,
    isSelected,
)
