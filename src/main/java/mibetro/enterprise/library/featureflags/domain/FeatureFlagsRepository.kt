/*
 * Abstracts the two kinds of session start and per-flag observation. Each flag is observed as a
 * StateFlow, so it always holds a current value.
 */
package mibetro.enterprise.library.featureflags.domain

import mibetro.enterprise.library.featureflags.domain.entity.FeatureFlag
import mibetro.enterprise.library.featureflags.domain.entity.UserSettings
import kotlinx.coroutines.flow.StateFlow

interface FeatureFlagsRepository {
    fun startAnonymous()
    fun startUserSession(userSettings: UserSettings)
    fun observeFeatureFlag(featureFlag: FeatureFlag): StateFlow<Boolean>
}
