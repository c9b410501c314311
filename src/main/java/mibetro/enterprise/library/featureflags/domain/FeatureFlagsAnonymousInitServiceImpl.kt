/*
 * Passes each invocation straight to the repository's anonymous start, with no extra logic.
 */
package mibetro.enterprise.library.featureflags.domain

internal class FeatureFlagsAnonymousInitServiceImpl(
    private val repository: FeatureFlagsRepository
) : FeatureFlagsAnonymousInitService {
    override operator fun invoke() {
        repository.startAnonymous()
    }
}
