/*
 * Returns a state flow of one flag's Boolean value, invoked like a function.
 */
package mibetro.enterprise.library.featureflags.domain

import mibetro.enterprise.library.featureflags.domain.entity.FeatureFlag
import kotlinx.coroutines.flow.StateFlow

interface ObserveFeatureFlagService {
    operator fun invoke(featureFlag: FeatureFlag): StateFlow<Boolean>
}
