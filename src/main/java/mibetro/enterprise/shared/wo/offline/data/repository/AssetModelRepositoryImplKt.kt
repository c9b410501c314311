/*
 * Unwraps an AssetModelId to its raw id for database provider calls.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.shared.wo.offline.domain.entity.AssetModelId

fun AssetModelId.toDbEntity() = id
