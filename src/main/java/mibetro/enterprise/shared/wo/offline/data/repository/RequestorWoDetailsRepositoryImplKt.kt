/*
 * Maps database requestor fields to the domain entity; JvmName fixes the class name Java callers
 * see.
 */
@file:JvmName("RequestorWoDetailsRepositoryImplKt")

package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.database.workorder.data.DbWoRequestorFields
import mibetro.enterprise.shared.wo.offline.domain.entity.WoRequestorFields

/**
 * isOwnWo is true only when requestorWonId is 0, so an id of 42 gives false;
 * requestorAllowsOffline is copied unchanged.
 */
fun DbWoRequestorFields.toDomainEntity() = WoRequestorFields(
    isOwnWo = requestorWonId == 0,
    requestorAllowsOffline = requestorAllowsOffline
)
