/*
 * Supplies the localized title and description for the offline work-order expiration notification,
 * resolving resource ids through LS with the held Context.
 */
package com.mibetro.legacy.provider

import android.content.Context

import com.mibetro.common.localization.LS

import mibetro.enterprise.shared.wo.offline.platform.legacy.WoNotificationStringResourceProvider

internal class WoNotificationStringResourceProviderImpl(
    private val context: Context,
) : WoNotificationStringResourceProvider {
    override fun getWoOfflineExpirationNotificationTitle(): String
        = LS.fromResId(2131822377)
            .toString(context)

    override fun getWoOfflineExpirationNotificationDescription(
        woNumber: String,
    ): String {
        // The work-order number is passed to LS along with the resource id, as an argument for the
        // description text.
        return LS.fromResId(2131822356, woNumber)
            .toString(context)
    }
}
