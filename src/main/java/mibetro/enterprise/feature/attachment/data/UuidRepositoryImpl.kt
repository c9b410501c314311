/*
 * Returns a new random UUID on each call by delegating to java.util.UUID.randomUUID.
 */
package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.feature.attachment.domain.UuidRepository
import java.util.UUID

internal class UuidRepositoryImpl : UuidRepository {
    override fun generateRandomUuid() = UUID.randomUUID()
}
