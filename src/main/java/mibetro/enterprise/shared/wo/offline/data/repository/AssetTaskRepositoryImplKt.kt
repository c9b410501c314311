/*
 * Turns database task rows into domain input tasks, using the row's serverId as the domain id and
 * copying the name. For asset-model rows it also copies the default flag. JvmName fixes the class
 * name these functions have when called from Java.
 */
@file:JvmName("AssetTaskRepositoryImplKt")

package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.shared.wo.offline.data.database.DbAssetModelTask
import mibetro.enterprise.shared.wo.offline.data.database.DbCorrectiveWorkTask
import mibetro.enterprise.shared.wo.offline.domain.entity.InputAssetTask
import mibetro.enterprise.shared.wo.offline.domain.entity.InputCorrectiveWorkTask

fun DbCorrectiveWorkTask.toDomainEntity() = InputCorrectiveWorkTask(
    id = this.serverId,
    name = this.name,
)

fun DbAssetModelTask.toDomainEntity() = InputAssetTask(
    id = this.serverId,
    name = this.name,
    isDefault = this.isDefault,
)
