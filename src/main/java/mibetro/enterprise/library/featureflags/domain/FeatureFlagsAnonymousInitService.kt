/*
 * Starts feature flag evaluation without a signed-in user, invoked like a function.
 */
package mibetro.enterprise.library.featureflags.domain

interface FeatureFlagsAnonymousInitService {
    operator fun invoke()
}
