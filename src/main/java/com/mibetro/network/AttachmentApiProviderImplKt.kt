/*
 * Maps each AttachmentOwnerType to the ActorType of the same name.
 */
package com.mibetro.network

import mibetro.enterprise.database.orm.table.state.ActorType
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerType

/**
 * The when has no else branch, so a new owner type will not compile until it is mapped here.
 */
fun AttachmentOwnerType.toActorType() = when (this) {
    AttachmentOwnerType.WORK_ORDER -> ActorType.WORK_ORDER
    AttachmentOwnerType.PROCEDURE_STEP -> ActorType.PROCEDURE_STEP
}
