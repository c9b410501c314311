/*
 * Reads the device clock and default zone afresh on each call; nothing is cached.
 */
package mibetro.enterprise.library.time.data

import mibetro.enterprise.library.time.domain.CurrentDateTimeService
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

class CurrentDateTimeServiceImpl : CurrentDateTimeService {

    override val deviceTimestamp: Instant get() = Instant.now()

    /**
     * Zone changes take effect on the next call.
     */
    override fun getDeviceLocalDateTime(): LocalDateTime = LocalDateTime.ofInstant(deviceTimestamp, getDeviceZoneId())

    fun getDeviceZoneId(): ZoneId {
        return ZoneId.systemDefault()
    }
}
