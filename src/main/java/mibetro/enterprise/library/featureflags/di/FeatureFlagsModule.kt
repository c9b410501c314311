/*
 * Builds the feature flag object graph by hand. It creates a LaunchDarkly-backed provider, then a
 * repository over that provider, then three services that each wrap the repository. Callers must
 * build in that order, because each factory takes the previous product as input. The services
 * share state only when they are given the same repository instance. The coroutine scope goes to
 * both the provider and the repository.
 */
package mibetro.enterprise.library.featureflags.di

import android.app.Application
import android.content.Context
import mibetro.enterprise.library.config.platform.AppBuildConfig
import mibetro.enterprise.library.config.platform.DeviceInformation
import mibetro.enterprise.library.featureflags.data.FeatureFlagProvider
import mibetro.enterprise.library.featureflags.data.FeatureFlagsRepositoryImpl
import mibetro.enterprise.library.featureflags.domain.FeatureFlagsAnonymousInitService
import mibetro.enterprise.library.featureflags.domain.FeatureFlagsAnonymousInitServiceImpl
import mibetro.enterprise.library.featureflags.domain.FeatureFlagsRepository
import mibetro.enterprise.library.featureflags.domain.FeatureFlagsUserSessionInitService
import mibetro.enterprise.library.featureflags.domain.FeatureFlagsUserSessionInitServiceImpl
import mibetro.enterprise.library.featureflags.domain.ObserveFeatureFlagService
import mibetro.enterprise.library.featureflags.domain.ObserveFeatureFlagServiceImpl
import mibetro.enterprise.library.featureflags.platform.LaunchDarklyClient
import kotlinx.coroutines.CoroutineScope

object FeatureFlagsModule {
    /**
     * The context must be an Application instance, such as an application context. Any other
     * Context makes the cast throw ClassCastException.
     */
    fun provideFeatureFlagProvider(
        context: Context,
        appBuildConfig: AppBuildConfig,
        deviceInformation: DeviceInformation,
        coroutineScope: CoroutineScope
    ): FeatureFlagProvider =
        LaunchDarklyClient(
            application = context as Application,
            buildConfig = appBuildConfig,
            deviceInformation = deviceInformation,
            scope = coroutineScope
        )

    /**
     * The repository takes the scope first and the provider second, the reverse of this function's
     * parameter order.
     */
    fun provideFeatureFlagsRepository(
        featureFlagProvider: FeatureFlagProvider,
        coroutineScope: CoroutineScope
    ): FeatureFlagsRepository =
        FeatureFlagsRepositoryImpl(
            coroutineScope,
            featureFlagProvider
        )

    fun provideObserveFeatureFlagUseCase(
        featureFlagsRepository: FeatureFlagsRepository
    ): ObserveFeatureFlagService =
        ObserveFeatureFlagServiceImpl(featureFlagsRepository)

    fun provideFeatureFlagAnonymousInitUseCase(
        featureFlagsRepository: FeatureFlagsRepository
    ): FeatureFlagsAnonymousInitService =
        FeatureFlagsAnonymousInitServiceImpl(featureFlagsRepository)

    fun provideFeatureFlagInitUseCase(
        featureFlagsRepository: FeatureFlagsRepository
    ): FeatureFlagsUserSessionInitService =
        FeatureFlagsUserSessionInitServiceImpl(featureFlagsRepository)
}
