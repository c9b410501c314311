package mibetro.enterprise.library.featureflags.platform

import com.launchdarkly.sdk.ContextKind
import com.launchdarkly.sdk.ContextMultiBuilder
import com.launchdarkly.sdk.LDContext
import mibetro.enterprise.library.config.platform.AppBuildConfig
import mibetro.enterprise.library.config.platform.DeviceInformation
import mibetro.enterprise.library.featureflags.data.FeatureFlagSession
import mibetro.enterprise.library.logger.platform.toLogArgument
import timber.log.Timber

/**
 * The device key is the platform value, so every device on the same platform shares one context
 * key.
 */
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
 * All anonymous sessions share the single key "anonymous".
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
    // Splitting "" would give one empty part, so an empty version becomes "0.0.0".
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
