/*
 * Supplies a fixed, one-element list of notification ids reserved for the system, built once for
 * each instance.
 */
package com.mibetro.legacy.provider

import mibetro.enterprise.shared.notification.data.legacy.ReservedSystemNotificationIdsProvider

internal class ReservedSystemNotificationIdsProviderImpl : ReservedSystemNotificationIdsProvider {
  override val reservedSystemNotificationIds: List<Int> = listOf(
    1,
  )
}
