/*
 * Keeps one StateFlow of Boolean per observed feature flag and keeps each flow in line with the
 * flag provider. A caller's first observeFeatureFlag for a key creates the flow from the
 * provider's current value. Later calls for that key get the same flow. The init collector pushes
 * new values when the provider reports changed keys. Starting an anonymous or user session
 * re-reads every observed flag once the provider call returns.
 */
package mibetro.enterprise.library.featureflags.data

import mibetro.enterprise.library.featureflags.domain.FeatureFlagsRepository
import mibetro.enterprise.library.featureflags.domain.entity.FeatureFlag
import mibetro.enterprise.library.featureflags.domain.entity.UserSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

internal class FeatureFlagsRepositoryImpl(
    private val scope: CoroutineScope,
    private val featureFlagProvider: FeatureFlagProvider
) : FeatureFlagsRepository {

    /**
     * Keyed by the FeatureFlag instance that first registered a key. Lookups match on the key
     * string, so that instance's defaultValue is the one used on every later re-read.
     */
    private val registeredObservers: MutableMap<FeatureFlag, MutableStateFlow<Boolean>> =
        mutableMapOf()

    init {
        scope.launch {
            // changedFlags are key strings. mapNotNull drops keys nobody observes, so those cause
            // no reads or emits.
            featureFlagProvider.featureFlagsUpdated.collect { changedFlags ->
                changedFlags.mapNotNull { getRegisteredObserverOrNull(it) }.forEach { featureFlag ->
                    val newValue = getCurrentFlagValue(featureFlag)

                    val oldValue = registeredObservers[featureFlag]?.value
                    Timber.d("Flag changed via listener: ${featureFlag.key} (${oldValue ?: null} -> $newValue)")

                    // Emitting a value equal to the current one does not notify StateFlow
                    // collectors.
                    registeredObservers[featureFlag]?.emit(newValue)
                }
            }
        }
    }

    override fun observeFeatureFlag(featureFlag: FeatureFlag): StateFlow<Boolean> {
        // A new FeatureFlag object with an already registered key gets the existing flow. Its own
        // defaultValue is ignored.
        val registeredFlags = getRegisteredObserverOrNull(featureFlag.key)
        val registeredFlow = registeredFlags?.let { registeredObservers[it] }
        return if (registeredFlow != null) {
            registeredFlow
        } else {
            val persistedValue = getCurrentFlagValue(featureFlag)
            val stateFlow = MutableStateFlow(persistedValue)

            registeredObservers[featureFlag] = stateFlow

            stateFlow
        }
    }

    override fun startAnonymous() {
        scope.launch {
            featureFlagProvider.startAnonymousUserSession()
            // Runs after the session call, so observers see values for the new context.
            updateObservedValues()
        }
    }

    override fun startUserSession(userSettings: UserSettings) {
        scope.launch {
            featureFlagProvider.startUserSession(userSettings.toFeatureFlagSession())
            updateObservedValues()
        }
    }

    private fun UserSettings.toFeatureFlagSession(): FeatureFlagSession = FeatureFlagSession(
        regionId = regionId.toInt(),
        companyId = companyId.toInt(),
        companyName = companyName,
        serverVersion = serverVersion,
        userId = userId.toInt(),
        userLoginId = userLoginId,
        enhancedSecurityEnabled = enhancedSecurityEnabled
    )

    private fun getRegisteredObserverOrNull(featureFlagKey: String): FeatureFlag? =
        registeredObservers.keys.firstOrNull { it.key == featureFlagKey }

    /**
     * Every read passes the flag's own defaultValue alongside its key.
     */
    private fun getCurrentFlagValue(featureFlag: FeatureFlag): Boolean = featureFlagProvider.getCurrentFlagValue(
        flagName = featureFlag.key,
        defaultValue = featureFlag.defaultValue
    )

    private fun updateObservedValues() {
        registeredObservers.forEach { (featureFlag, observableValue) ->
            val currentValue = getCurrentFlagValue(featureFlag)
            Timber.d("Updating observed feature flag due to context change ${featureFlag.key} (${observableValue.value} -> $currentValue)")
            observableValue.update { currentValue }
        }
    }
}
