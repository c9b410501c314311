/*
 * Holds exactly one User; sessions are equal when their users are.
 */
package mibetro.enterprise.shared.session.domain.entity

data class Session(
    val user: User,
)
