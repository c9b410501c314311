/*
 * Warnings a proposal can carry. Its warning field is never null.
 */
package mibetro.enterprise.feature.proposal.domain.entity

enum class Warning {
    APPROVER_LIST_INVALID,
    CURRENT_APPROVER
}
