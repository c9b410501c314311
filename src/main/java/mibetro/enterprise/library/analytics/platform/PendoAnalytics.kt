/*
 * Sends analytics to the Pendo SDK through one class that implements both the tracking and the
 * setup contracts. Pendo.setup runs only outside debug builds. Session, tracking and visitor calls
 * go to Pendo in any build. Each call is logged through Timber, and a suffix is added to the log
 * line when Pendo setup is switched off.
 */
package mibetro.enterprise.library.analytics.platform

import android.annotation.SuppressLint
import android.content.Context
import mibetro.enterprise.library.analytics.R
import mibetro.enterprise.library.analytics.platform.events.AnalyticsEvent
import mibetro.enterprise.library.analytics.platform.visitordata.RegionVisitorData
import mibetro.enterprise.library.analytics.platform.visitordata.VisitorData
import mibetro.enterprise.library.config.platform.AppBuildConfig
import sdk.pendo.io.Pendo
import timber.log.Timber

class PendoAnalytics(
    private val context: Context,
    appBuildConfig: AppBuildConfig,
) : Analytics, AnalyticsInit {
    /**
     * Set once at construction, so debug builds skip Pendo setup for the life of this instance.
     */
    private val isPendoEnabled: Boolean = !appBuildConfig.isDebug

    @SuppressLint("MissingPermission")
    override fun initialize() {
        if (isPendoEnabled) {
            log("Pendo setup")
            Pendo.setup(context, context.getString(R.string.pendo_app_key), null, null)
        }
    }

    override fun startAnonymousSession() {
        log("startAnonymousSession()")
        Pendo.startSession(null, null, null, null)
    }

    override fun startSession(
        regionId: String,
        instanceId: String,
        actorType: String,
        actorId: String,
    ) {
        // For example, region "eu", instance "7", actor type "tech" and actor id "42" give "eu.7"
        // here and "eu.7.tech.42" on the next line.
        val anonymousInstanceId = "$regionId.$instanceId"
        val anonymousInstanceUserId = "$anonymousInstanceId.$actorType.$actorId"
        log("startSession(\"$anonymousInstanceUserId\",\"$anonymousInstanceId\")")
        // The full actor string is passed first and the region-instance string second.
        Pendo.startSession(anonymousInstanceUserId, anonymousInstanceId, null, null)
        // Sets the region as visitor data after the session is opened.
        setVisitorData(data = RegionVisitorData(regionId))
    }

    override fun trackEvent(analyticsEvent: AnalyticsEvent) {
        log("trackEvent(\"${analyticsEvent.name}\")")
        Pendo.track(analyticsEvent.name, analyticsEvent.attributes)
    }

    override fun setVisitorData(data: VisitorData) {
        log("setVisitorData($data)")
        Pendo.setVisitorData(data.data)
    }

    private fun log(text: String) {
        // Marks log lines written while Pendo setup is skipped.
        val disabledMessage = if (!isPendoEnabled) " (\uD83D\uDFE0 Pendo disabled!)" else ""
        Timber.d(text + disabledMessage)
    }
}
