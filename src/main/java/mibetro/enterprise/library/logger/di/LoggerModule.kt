/*
 * Builds a Logger from AppBuildConfig's build type, with nothing cached here, so each call creates
 * a new instance.
 */
package mibetro.enterprise.library.logger.di

import mibetro.enterprise.library.config.platform.AppBuildConfig
import mibetro.enterprise.library.logger.platform.Logger

@Suppress("TooGenericExceptionThrown")
object LoggerModule {

    fun provideLogger(appBuildConfig: AppBuildConfig): Logger = Logger(appBuildConfig.type)
}
