/*
 * Decides whether a change to a work order's assignees should show a reassignment warning, based
 * on who owns its offline lock. invoke compares the lock owner with the user carried by the
 * operation and returns one of two singleton outputs. Java callers build the input through
 * fromJava from a plain integer owner id.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.architecture.domain.InputUseCase
import mibetro.enterprise.library.dataidentifier.core.UserId
import kotlin.NoWhenBranchMatchedException

class ShouldShowReassignmentWarningUseCase : InputUseCase<ShouldShowReassignmentWarningUseCase.Input, ShouldShowReassignmentWarningUseCase.Output> {
    sealed class Output {
        object ShowReassignmentWarning : Output()
        object NoWarning : Output()
    }

    data class Input(val woOfflineLockOwner: UserId, val reassignmentOperation: ReassignmentOperation) {
        companion object {
            @JvmStatic
            fun fromJava(woOfflineLockOwnerId: Int, reassignmentOperation: ReassignmentOperation) =
                Input(UserId(woOfflineLockOwnerId), reassignmentOperation)
        }
    }

    sealed class ReassignmentOperation(val userId: UserId) {
        class ReassignPrimaryAssignee(userId: UserId) : ReassignmentOperation(userId)
        class RemoveSecondaryAssignee(userId: UserId) : ReassignmentOperation(userId)
        class AddSecondaryAssignee(userId: UserId) : ReassignmentOperation(userId)
    }

    override operator fun invoke(input: Input): Output {
        // When the lock owner is unassigned, every operation yields NoWarning before the operation
        // is inspected.
        if (input.woOfflineLockOwner.isUnassigned) return Output.NoWarning
        val reassignmentOperation = input.reassignmentOperation
        return when {
            // Moving the primary assignee to anyone but the lock owner warns; with owner 7,
            // reassigning to user 7 gives NoWarning and to user 9 gives ShowReassignmentWarning.
            reassignmentOperation is ReassignmentOperation.ReassignPrimaryAssignee ->
                if (reassignmentOperation.userId == input.woOfflineLockOwner) Output.NoWarning
                else Output.ShowReassignmentWarning

            // Removing a secondary assignee warns only when that user is the lock owner.
            reassignmentOperation is ReassignmentOperation.RemoveSecondaryAssignee ->
                if (reassignmentOperation.userId == input.woOfflineLockOwner) Output.ShowReassignmentWarning
                else Output.NoWarning

            // Adding a secondary assignee never warns, whoever is added.
            reassignmentOperation is ReassignmentOperation.AddSecondaryAssignee -> Output.NoWarning
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
