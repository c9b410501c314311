package mibetro.enterprise.library.dataidentifier.core

/**
 * Type values of Attachment "owner" entities (things which can be the parent of an Attachment).
 */
enum class AttachmentOwnerType {
    /**
     * Stored as AttachmentOwnerCompositeId.type, which its as* accessors check before converting.
     */
    WORK_ORDER,
    PROCEDURE_STEP
}
