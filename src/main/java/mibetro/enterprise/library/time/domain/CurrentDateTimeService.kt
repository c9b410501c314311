package mibetro.enterprise.library.time.domain

import java.time.Instant
import java.time.LocalDateTime

/**
 * Both methods read the clock separately, so calling both can give a timestamp and local time
 * slightly apart.
 */
interface CurrentDateTimeService {

    /**
     * Provides device's current date and time as [Instant] (timestamp).
     *
     * @return Device's current date and time as [Instant] (timestamp).
     */
    val deviceTimestamp: Instant

    /**
     * Provides device's current [LocalDateTime] retrieved as device's [Instant] converted to [LocalDateTime]
     * with device's [ZoneId].
     *
     * @return Device's current [LocalDateTime] based on the device's [Instant] (timestamp).
     */
    fun getDeviceLocalDateTime(): LocalDateTime
}
