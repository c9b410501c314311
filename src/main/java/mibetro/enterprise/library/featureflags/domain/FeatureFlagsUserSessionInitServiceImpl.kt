/*
 * Passes the user settings unchanged to the repository's user session start. Nothing is validated
 * here, so every field reaches the repository exactly as given.
 */
package mibetro.enterprise.library.featureflags.domain

import mibetro.enterprise.library.featureflags.domain.entity.UserSettings

internal class FeatureFlagsUserSessionInitServiceImpl(
    private val repository: FeatureFlagsRepository
) : FeatureFlagsUserSessionInitService {
    override operator fun invoke(userSettings: UserSettings) {
        repository.startUserSession(userSettings)
    }
}
