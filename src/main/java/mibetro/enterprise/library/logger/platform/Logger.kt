/*
 * Sets up Timber logging from reactive settings. initialize collects the loggable flag in the
 * given scope and, each time the flag changes, replaces all planted trees with the one timberTree
 * picks for the build type. It also maps each sensitivity-settings emission into formatter
 * settings that carry a random salt and turn redaction on only for RELEASE, and hands that flow to
 * TimberMessageFormatter.
 */
package mibetro.enterprise.library.logger.platform

import mibetro.enterprise.library.config.platform.AppBuildConfig.BuildType
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import timber.log.Timber

/**
 * A logger wrapping around Timber. [initialize] should be used to select which Timber.Tree should
 * be included, based on build type and log level settings.
 */
public class Logger(public val buildType: BuildType) {

    /**
     * Random for each Logger instance, so hashes of the same sensitive value match only within
     * that instance's lifetime.
     */
    public val processScopedSalt: String = UUID.randomUUID().toString()

    public fun initialize(
        isLoggable: Flow<Boolean>,
        scope: CoroutineScope,
        sensitivitySettings: Flow<Map<LogType, LogSensitivity>>
    ) {
        isLoggable
            .distinctUntilChanged()
            .onEach {
                // Uprooting first keeps exactly one tree planted; without it every change of the
                // flag would add another tree and each line would be logged again.
                Timber.uprootAll()
                Timber.plant(
                    timberTree(
                        buildType = buildType,
                        isLoggable = it,
                    )
                )
            }
            .launchIn(scope)
        TimberMessageFormatter.init(
            scope,
            sensitivitySettings.map {
                TimberFormatterSettings(
                    sensitivitySettings = it,
                    salt = processScopedSalt,
                    // Enables redacting only in release builds
                    redactingEnabled = buildType == BuildType.RELEASE
                )
            },
            )
    }

    public fun timberTree(
        buildType: BuildType,
        isLoggable: Boolean,
    ): Timber.Tree {
        return when (buildType) {
            // DEBUG ignores isLoggable, while DEV and RELEASE pass it on to CrashlyticsTree.
            BuildType.DEBUG -> DebugTree()
            BuildType.DEV,
            BuildType.RELEASE -> CrashlyticsTree(isLoggable)
        }
    }
}
