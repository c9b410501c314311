/*
 * Lets non-suspending callers run the attachment delete, and fixes the class name that Java code
 * calls it through.
 */
@file:JvmName("AttachmentDbProviderExt")

package com.mibetro.database.provider

import mibetro.enterprise.database.attachment.data.AttachmentDbProvider
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import kotlinx.coroutines.runBlocking

fun AttachmentDbProvider.deleteAttachmentsByWoLocalIdBlocking(
    woLocalId: WorkOrderId.Local,
    excludedWoChildServerIds: Collection<Int>? = null
) = runBlocking {
    // runBlocking holds the calling thread until this suspend delete returns.
    deleteAttachmentsByWoLocalId(woLocalId, excludedWoChildServerIds)
}
