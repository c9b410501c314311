package mibetro.enterprise.shared.session.domain.entity

/**
 * The signed-in user: server id and display name.
 */
data class User(
    val id: Int,
    val name: String,
)
