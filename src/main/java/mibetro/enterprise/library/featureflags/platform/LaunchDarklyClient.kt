/*
 * Evaluates flags through the LaunchDarkly Android SDK and reports which flag keys changed. A
 * session start builds a multi-kind context: a device part plus either an anonymous user or a user
 * with a company. It then either initializes the SDK client or re-identifies it on the IO
 * dispatcher, and emits every known flag key. Between session starts, the SDK's all-flags listener
 * pushes changed keys into the same flow. Flag reads before any session start create the client
 * with an anonymous context.
 */
package mibetro.enterprise.library.featureflags.platform

import android.app.Application
import com.launchdarkly.sdk.LDContext
import com.launchdarkly.sdk.android.LDClient
import com.launchdarkly.sdk.android.LDConfig
import mibetro.enterprise.library.config.platform.AppBuildConfig
import mibetro.enterprise.library.config.platform.DeviceInformation
import mibetro.enterprise.library.featureflags.R
import mibetro.enterprise.library.featureflags.data.FeatureFlagProvider
import mibetro.enterprise.library.featureflags.data.FeatureFlagSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.launchdarkly.sdk.ContextKind
import com.launchdarkly.sdk.ContextMultiBuilder
import mibetro.enterprise.library.logger.platform.toLogArgument
import timber.log.Timber

/**
 * LaunchDarkly implementation of [FeatureFlagProvider].
 *
 * Supports switching LaunchDarkly contexts between the anonymous contexts
 * and context that includes a regular user.
 *
 * @property application Android app instance needed for client initialization
 * @property buildConfig App build config needed for app build version
 * @property deviceInformation Device information needed for device part in context
 * @property scope Coroutine scope for emitting flags change updates
 */
internal class LaunchDarklyClient(
    private val application: Application,
    private val buildConfig: AppBuildConfig,
    private val deviceInformation: DeviceInformation,
    private val scope: CoroutineScope
) : FeatureFlagProvider {

    /**
     * The flow has no replay, so a collector sees only emissions made after it subscribes. With no
     * subscribers, an emit is dropped at once; otherwise it suspends until they receive it.
     */
    private val flagsUpdatedFlow = MutableSharedFlow<Set<String>>()
    override val featureFlagsUpdated: Flow<Set<String>> = flagsUpdatedFlow

    private lateinit var client: LDClient
    private val ldClient: LDClient
        get() {
            // A flag read before any session start initializes the client here, synchronously on
            // the calling thread.
            if (!::client.isInitialized) {
                initClient(createAnonymousContext())
            }
            return client
        }

    override suspend fun startAnonymousUserSession() {
        updateSession(featureFlagSession = null)
    }

    override suspend fun startUserSession(featureFlagSession: FeatureFlagSession) {
        updateSession(featureFlagSession)
    }

    override fun getCurrentFlagValue(flagName: String, defaultValue: Boolean): Boolean =
        ldClient.boolVariation(flagName, defaultValue)

    /**
     * A null session selects the anonymous context; a non-null one adds user and company parts.
     */
    private suspend fun updateSession(featureFlagSession: FeatureFlagSession?) {
        val context = featureFlagSession?.let {
            createUserContext(featureFlagSession)
        } ?: createAnonymousContext()

        withContext(Dispatchers.IO) {
            // Identify switches the context on the existing client, and get() blocks the IO thread
            // until the SDK completes that future, before the keys are emitted.
            if (::client.isInitialized) {
                client.identify(context).get()
            } else {
                initClient(context)
            }
        }
        // Emits all known keys, not only the changed ones, so observers re-read every flag after a
        // session switch.
        flagsUpdatedFlow.emit(ldClient.allFlags().keys)
    }

    /**
     * The final 0 is the start wait in seconds, so init returns without waiting for flags to load.
     */
    private fun initClient(ldContext: LDContext) {
        client = LDClient.init(
            application,
            LDConfig.Builder()
                .mobileKey(
                    application
                        .resources
                        .getString(R.string.launchdarkly_key)
                )
                .build(),
            ldContext,
            0
        )
        // The listener callback cannot suspend, so each change is emitted in a new coroutine on
        // the shared scope, with the key list turned into a set.
        client.registerAllFlagsListener {
            scope.launch {
                flagsUpdatedFlow.emit(it.toSet())
            }
        }
    }

    private fun createAnonymousContext(): LDContext =
        LDContext.multiBuilder()
            .addDeviceContext(deviceInformation, buildConfig)
            .addAnonymousUserContext()
            .build()

    private fun createUserContext(featureFlagSession: FeatureFlagSession): LDContext =
        LDContext.multiBuilder()
            .addDeviceContext(deviceInformation, buildConfig)
            .addUserContext(featureFlagSession)
            .addCompanyContext(featureFlagSession)
            .build()
}

fun ContextMultiBuilder.addDeviceContext(
    deviceInformation: DeviceInformation,
    buildConfig: AppBuildConfig,
): ContextMultiBuilder {
    return add(
        LDContext.builder(ContextKind.of("device"), deviceInformation.platform)
            .set("platform", deviceInformation.platform)
            .set("appVersion", buildConfig.versionName.substringBefore("_").sanitizeAndDropLeading9version())
            .set("buildNumber", buildConfig.versionName.substringAfter("_", "0").toInt())
            .set("osVersion", deviceInformation.osVersion)
            .build(),
    )
}

/**
 * The key joins region, company and user ids with dots, so region r1, company c2 and user u3 give
 * "r1.c2.u3". The same user id under another company is therefore a distinct context.
 */
fun ContextMultiBuilder.addUserContext(featureFlagSession: FeatureFlagSession): ContextMultiBuilder {
    return add(
        LDContext.builder(
            ContextKind.of("user"),
            "${featureFlagSession.regionId}.${featureFlagSession.companyId}.${featureFlagSession.userId}"
        )
            .name(featureFlagSession.userId.toString())
            .set("id", featureFlagSession.userId)
            .set("name", featureFlagSession.userLoginId)
            .build(),
    )
}

/**
 * Keyed by region and company, so every user of one company shares this context.
 */
fun ContextMultiBuilder.addCompanyContext(featureFlagSession: FeatureFlagSession): ContextMultiBuilder {
    return add(
        LDContext.builder(
            ContextKind.of("company"),
            "${featureFlagSession.regionId}.${featureFlagSession.companyId}"
        )
            .name(featureFlagSession.companyName.lowercase())
            .set("id", featureFlagSession.companyId)
            .set("regionId", featureFlagSession.regionId)
            .set("serverVersion", featureFlagSession.serverVersion.sanitizeAndDropLeading9version())
            .set("enhancedSecurityEnabled", featureFlagSession.enhancedSecurityEnabled)
            .build(),
    )
}

/**
 * Every anonymous session uses this one fixed key.
 */
fun ContextMultiBuilder.addAnonymousUserContext(): ContextMultiBuilder {
    return add(
        LDContext.builder(ContextKind.of("user"), "anonymous")
            .anonymous(true)
            .build()
    )
}

// Normalizes a dotted version to exactly three parts, dropping a leading "9" part and padding with "0".
fun String.sanitizeAndDropLeading9version(): String {
    val versionCode = (if (isEmpty()) emptyList() else this.split('.'))
        .apply {
            if (size != 4) {
                Timber.w("Version is expected to have 4 parts, but had $size: ${this@sanitizeAndDropLeading9version.toLogArgument()}")
            }
        }
        .run { if (isNotEmpty() && first() == "9") drop(1) else this }
        .apply {
            if (size != 3) {
                Timber.w("Version is expected to have 3 parts after dropping leading 9, but had $size: ${this.joinToString(".").toLogArgument()}")
            }
        }
        .run {
            if (size < 3) plus(List(3 - size) { "0" })
            else take(3)
        }
        .joinToString(".")
    return versionCode
}
