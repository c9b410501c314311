package mibetro.enterprise.library.time.data

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

object LocalDateTimeConverter {

    fun toLocalDateTime(longLocalDateTime: LongLocalDateTime): LocalDateTime? =
        if (!longLocalDateTime.isEmpty) {
            // Interpreted in the current default zone, the same one toLongLocalDateTime assumes.
            LocalDateTime.ofInstant(Instant.ofEpochMilli(longLocalDateTime.value), ZoneId.systemDefault())
        } else {
            null
        }

    /**
     * Converts [LocalDateTime] to its originally stored [Long] epoch-millis representation.
     *
     * NOTE: No recalculation for the target timezone are done - [ZoneId] is always assumed to be the system default.
     *
     * @param time the [LocalDateTime] to convert.
     * @return [LocalDateTime] converted to epoch-millis representation or [LongLocalDateTime.EMPTY] if
     * provided [LocalDateTime] is null.
     */
    fun toLongLocalDateTime(time: LocalDateTime?): LongLocalDateTime =
        time?.let { LongLocalDateTime(it.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()) }
            ?: LongLocalDateTime.EMPTY
}
