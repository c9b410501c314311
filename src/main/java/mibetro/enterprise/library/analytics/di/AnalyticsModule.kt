/*
 * Builds one PendoAnalytics from the context and build config. The same instance is returned as
 * both Analytics and AnalyticsInit, so tracking calls and session setup reach one object when
 * callers pass the provided PendoAnalytics into the later two methods.
 */
package mibetro.enterprise.library.analytics.di

import android.content.Context
import mibetro.enterprise.library.analytics.platform.Analytics
import mibetro.enterprise.library.analytics.platform.AnalyticsInit
import mibetro.enterprise.library.analytics.platform.PendoAnalytics
import mibetro.enterprise.library.config.platform.AppBuildConfig

object AnalyticsModule {
    fun providePendoAnalytics(context: Context, appBuildConfig: AppBuildConfig): PendoAnalytics {
        return PendoAnalytics(context, appBuildConfig)
    }

    fun provideAnalytics(pendoAnalytics: PendoAnalytics): Analytics {
        return pendoAnalytics
    }

    fun provideInitAnalytics(pendoAnalytics: PendoAnalytics): AnalyticsInit {
        return pendoAnalytics
    }
}
