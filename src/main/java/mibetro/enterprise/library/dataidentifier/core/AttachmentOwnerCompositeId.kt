/*
 * Pairs an attachment owner's kind with its local and server integer IDs, where 0 is the default
 * for an ID that is absent. The typed constructors set the kind from work-order or procedure-step
 * IDs, and the as* accessors convert back only when the kind matches.
 */
package mibetro.enterprise.library.dataidentifier.core

data class AttachmentOwnerCompositeId constructor(
    val type: AttachmentOwnerType,
    val localId: Int = 0,
    val serverId: Int = 0
) {
    /**
     * Sets the kind to WORK_ORDER and unwraps the typed IDs to raw ints; for example, Local(5) and
     * Server(0) give localId 5 and serverId 0.
     */
    constructor(
        woLocalId: WorkOrderId.Local = WorkOrderId.Local(0),
        woServerId: WorkOrderId.Server = WorkOrderId.Server(0)
    ) : this(
        AttachmentOwnerType.WORK_ORDER,
        localId = woLocalId.id,
        serverId = woServerId.id
    )

    constructor(
        procedureStepLocalId: ProcedureStepId.Local = ProcedureStepId.Local(0),
        procedureStepServerId: ProcedureStepId.Server = ProcedureStepId.Server(0)
    ) : this(
        AttachmentOwnerType.PROCEDURE_STEP,
        localId = procedureStepLocalId.id,
        serverId = procedureStepServerId.id
    )

    /**
     * Throws IllegalStateException when the owner is a procedure step, so a step's raw ID is never
     * read as a work-order ID.
     */
    fun asWoLocalId(): WorkOrderId.Local {
        check(type == AttachmentOwnerType.WORK_ORDER) {
            "The value of the \"type\" property must be equal to AttachmentOwnerType.WORK_ORDER."
        }
        return WorkOrderId.Local(localId)
    }

    fun asWoServerId(): WorkOrderId.Server {
        check(type == AttachmentOwnerType.WORK_ORDER) {
            "The value of the \"type\" property must be equal to AttachmentOwnerType.WORK_ORDER."
        }
        return WorkOrderId.Server(serverId)
    }

    fun asProcedureStepLocalId(): ProcedureStepId.Local {
        check(type == AttachmentOwnerType.PROCEDURE_STEP) {
            "The value of the \"type\" property must be equal to AttachmentOwnerType.PROCEDURE_STEP."
        }
        return ProcedureStepId.Local(localId)
    }

    fun asProcedureStepServerId(): ProcedureStepId.Server {
        check(type == AttachmentOwnerType.PROCEDURE_STEP) {
            "The value of the \"type\" property must be equal to AttachmentOwnerType.PROCEDURE_STEP."
        }
        return ProcedureStepId.Server(serverId)
    }
}
