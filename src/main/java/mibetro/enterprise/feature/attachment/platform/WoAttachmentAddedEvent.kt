/*
 * Analytics event logged when an attachment is added, recording whether the device was offline and
 * whether the owner is a work order or a procedure step.
 */
package mibetro.enterprise.feature.attachment.platform

import mibetro.enterprise.library.analytics.platform.events.AnalyticsEvent
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerType

internal class WoAttachmentAddedEvent(
    isOffline: Boolean,
    attachmentOwnerType: AttachmentOwnerType,
) : AnalyticsEvent(
        name = "wo_attachment_added",
        attributes = mapOf(
            "noInternet" to isOffline,
            "where" to when (attachmentOwnerType) {
                /**
                 * With no else branch, any new owner type must get a label here or this will not
                 * compile.
                 */
                AttachmentOwnerType.WORK_ORDER -> "woDetail"
                AttachmentOwnerType.PROCEDURE_STEP -> "procedureStep"
            }
        )
    )
