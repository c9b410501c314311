/*
 * Builds a NotificationConverters registry that holds only the work-order converter, registered
 * under its own type value so that lookups by that type find it. Any further converter needs its
 * own registerConverter call inside this apply block.
 */
package com.mibetro.di

import mibetro.enterprise.shared.notification.core.NotificationConverters
import mibetro.enterprise.shared.notification.platform.NotificationConverter
import mibetro.enterprise.shared.wo.offline.platform.WoNotificationConverter

object NotificationConvertersModule {

    fun provideNotificationConverters(
        woNotificationConverter: WoNotificationConverter
    ): NotificationConverters<NotificationConverter> {
        return NotificationConverters<NotificationConverter>().apply {
            registerConverter(
                name = woNotificationConverter.type,
                plugin = woNotificationConverter
            )
        }
    }
}
