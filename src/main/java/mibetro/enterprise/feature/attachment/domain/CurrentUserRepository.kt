/*
 * Supplies the current user's display name synchronously as a non-null String.
 */
package mibetro.enterprise.feature.attachment.domain

interface CurrentUserRepository {

    fun getCurrentUserDisplayName(): String
}
