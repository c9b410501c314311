package mibetro.enterprise.library.featureflags.data

import kotlinx.coroutines.flow.Flow

/**
 * A provider encapsulates the logic for retriving the feature flag values
 * for the current session.
 */
interface FeatureFlagProvider {
    /**
     * The [Flow] of updated flag names.
     * Emits updated [Set] of feature flag names whenever their values may change.
     */
    val featureFlagsUpdated: Flow<Set<String>>

    /**
     * Retrieves the current value of the flag with the given [flagName].
     *
     * @param flagName Unique name of the flag to retrieve.
     * @param defaultValue value to return when there is no value available for the requested feature flag.
     */
    fun getCurrentFlagValue(flagName: String, defaultValue: Boolean): Boolean

    /**
     * Start a session for the anonymous user.  Subsequent calls to getCurrentFlagValue will
     * return the feature flag values for the anonymous user.
     */
    suspend fun startAnonymousUserSession()

    /**
     * Start a session for the given [featureFlagSession].
     * Subsequent calls to getCurrentFlagValue will return the feature flag values for [featureFlagSession].
     */
    suspend fun startUserSession(featureFlagSession: FeatureFlagSession)
}
