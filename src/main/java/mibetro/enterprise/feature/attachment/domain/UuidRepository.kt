package mibetro.enterprise.feature.attachment.domain

import java.util.UUID

/**
 * CleanArchitecture Repository class
 *
 * This class is responsible for provide unique UUID.
 */
interface UuidRepository {
    /**
     * Returns a new random UUID on each call rather than a cached value.
     */
    fun generateRandomUuid(): UUID
}
