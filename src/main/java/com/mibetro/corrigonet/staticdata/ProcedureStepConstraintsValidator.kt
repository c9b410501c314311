package com.mibetro.corrigonet.staticdata

/**
 * Encapsulates work with PS verification constraints.
 */

class ProcedureStepConstraintsValidator(actionsRequired:Int, actionsTaken:Int, wonActionsTaken:Int) {
    private val actionsRequiredBits = ProcedureStepConstraintBits(actionsRequired)
    private val actionsTakenBits = ProcedureStepConstraintBits(actionsTaken)
    private val wonActionsTakenBits = ProcedureStepConstraintBits(wonActionsTaken)
    /**
     * The enabled flags are read once, from actionsRequired only.
     */
    val isCommentConstraintEnabled: Boolean =actionsRequiredBits.isCommentBitSet()
    val isAttachmentConstraintEnabled: Boolean = actionsRequiredBits.isAttachmentBitSet()
    val isWorkOrderConstraintEnabled: Boolean = actionsRequiredBits.isWorkOrderBitSet()

    /**
     * A required constraint is met when its bit is set in either actionsTaken or wonActionsTaken.
     * A constraint that is not required always counts as met.
     */
    fun isCommentConstraintFulfilled():Boolean {
        return (!isCommentConstraintEnabled //no need to check if it is not enabled
                || (actionsTakenBits.isCommentBitSet() || wonActionsTakenBits.isCommentBitSet()))
    }

    fun isAttachmentConstraintFulfilled():Boolean {
        return (!isAttachmentConstraintEnabled //no need to check if it is not enabled
                || (actionsTakenBits.isAttachmentBitSet() || wonActionsTakenBits.isAttachmentBitSet()))
    }

    fun isWorkOrderConstraintFulfilled():Boolean {
        return (!isWorkOrderConstraintEnabled //no need to check if it is not enabled
                || (actionsTakenBits.isWorkOrderBitSet() || wonActionsTakenBits.isWorkOrderBitSet()))
    }

    /**
     * Example: required 3, taken 1 and won 2 gives true. With won 0 the attachment check fails, so
     * this gives false.
     */
    val allConstraintsFulfilled:Boolean
        get() = (isCommentConstraintFulfilled()
                && isAttachmentConstraintFulfilled()
                && isWorkOrderConstraintFulfilled())
}
