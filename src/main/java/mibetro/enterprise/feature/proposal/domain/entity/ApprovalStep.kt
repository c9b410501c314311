/*
 * Models one entry in a proposal's approval chain. The subtype gives the step's state, and every
 * subtype has a name and a number.
 */
package mibetro.enterprise.feature.proposal.domain.entity

sealed class ApprovalStep {
    abstract val name: String
    abstract val number: Int

    /**
     * All five subtypes carry the same fields, so a step's state can only be told apart by its
     * class, for example with a when over the sealed type.
     */
    data class Requestor(
        override val name: String,
        val userId: Int,
        override val number: Int
    ) : ApprovalStep()

    data class Approved(
        override val name: String,
        val userId: Int,
        override val number: Int
    ) : ApprovalStep()

    data class Skipped(
        override val name: String,
        val userId: Int,
        override val number: Int
    ) : ApprovalStep()

    data class Current(
        override val name: String,
        val userId: Int,
        override val number: Int
    ) : ApprovalStep()

    data class Future(
        override val name: String,
        val userId: Int,
        override val number: Int
    ) : ApprovalStep()

}
