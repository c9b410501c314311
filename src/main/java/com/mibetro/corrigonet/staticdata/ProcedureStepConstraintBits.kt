/*
 * Wraps an integer of procedure step constraint flags, with one bit each for comment, attachment
 * and work order. Each test reads one bit, and each setter changes only its own bit, leaving all
 * other bits of the value as they were.
 */
package com.mibetro.corrigonet.staticdata

data class ProcedureStepConstraintBits(var constraintsBits:Int) {
    companion object {
        const val CONSTRAINT_MASK_COMMENT:Int = 1
        const val CONSTRAINT_MASK_ATTACHMENT:Int = 2
        const val CONSTRAINT_MASK_WORK_ORDER:Int = 4
    }

    fun isCommentBitSet():Boolean {
        return isBitSet(CONSTRAINT_MASK_COMMENT)
    }

    fun isAttachmentBitSet():Boolean {
        return isBitSet(CONSTRAINT_MASK_ATTACHMENT)
    }

    fun isWorkOrderBitSet():Boolean {
        return isBitSet(CONSTRAINT_MASK_WORK_ORDER)
    }

    fun setCommentBit(setCommentBitFlag:Boolean) {
        setBit(CONSTRAINT_MASK_COMMENT, setCommentBitFlag)
    }

    fun setAttachmentBit(setAttachmentBitFlag:Boolean) {
        setBit(CONSTRAINT_MASK_ATTACHMENT, setAttachmentBitFlag)
    }

    fun setWorkOrderBit(setWorkOrderBitFlag:Boolean) {
        setBit(CONSTRAINT_MASK_WORK_ORDER, setWorkOrderBitFlag)
    }

    private fun isBitSet(bitMask:Int):Boolean {
        // The value is nonzero if any masked bit is set. With these single-bit masks, that just
        // tests that one bit.
        return (constraintsBits and bitMask) != 0
    }

    private fun setBit(bitMask:Int, setBitFlag:Boolean) {
        constraintsBits = if (setBitFlag) {
            // Example: bits 1 with mask 4 become 1 or 4 = 5.
            constraintsBits or bitMask
        } else {
            // Example: bits 7 with mask 2 become 7 and not 2 = 5, clearing only the attachment
            // bit.
            constraintsBits and bitMask.inv()
        }
    }
}
