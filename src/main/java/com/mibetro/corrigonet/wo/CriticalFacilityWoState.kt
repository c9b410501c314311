/*
 * Lists the critical-facility states of a work order and classifies them. Every state except NONE
 * is critical, the three EDITING states count as editing, and NONE and EXECUTION count as
 * execution.
 */
package com.mibetro.corrigonet.wo

enum class CriticalFacilityWoState
{
    NONE,
    EDITING_WAITING_FOR_PROPOSAL,
    EDITING_WAITING_FOR_APPROVAL_NOT_CURRENT_APPROVER,
    EDITING_WAITING_FOR_APPROVAL_CURRENT_APPROVER,
    EXECUTION,
    COMPLETED,
    CANCELLED_APPROVAL_NEEDED,
    CANCELLED_NO_APPROVAL_NEEDED;

    val isCritical: Boolean get() =
        when (this)
        {
            NONE ->
                false
            else ->
                true
        }

    fun isEditing(): Boolean =
        when (this)
        {
            EDITING_WAITING_FOR_PROPOSAL, EDITING_WAITING_FOR_APPROVAL_NOT_CURRENT_APPROVER,
            EDITING_WAITING_FOR_APPROVAL_CURRENT_APPROVER ->
                true

            else ->
                false
        }

    fun isExecutionOrEquivalent(): Boolean =
        when (this)
        {
            // A non-critical work order (NONE) is treated like one in execution. COMPLETED and
            // both cancelled states are not.
            NONE, EXECUTION ->
                true

            else ->
                false
        }
}
