/*
 * Delegates flag observation to the repository and returns its StateFlow as is. The flow's value
 * and lifetime therefore depend entirely on the repository.
 */
package mibetro.enterprise.library.featureflags.domain

import mibetro.enterprise.library.featureflags.domain.entity.FeatureFlag
import kotlinx.coroutines.flow.StateFlow

internal class ObserveFeatureFlagServiceImpl(
    private val featureFlagsRepository: FeatureFlagsRepository
) : ObserveFeatureFlagService {
    override operator fun invoke(featureFlag: FeatureFlag): StateFlow<Boolean> =
        featureFlagsRepository.observeFeatureFlag(featureFlag)
}
