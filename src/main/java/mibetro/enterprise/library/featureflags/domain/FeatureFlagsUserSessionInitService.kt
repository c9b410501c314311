/*
 * Starts feature flag evaluation for a signed-in user described by the given settings.
 */
package mibetro.enterprise.library.featureflags.domain

import mibetro.enterprise.library.featureflags.domain.entity.UserSettings

interface FeatureFlagsUserSessionInitService {
    operator fun invoke(userSettings: UserSettings)
}
