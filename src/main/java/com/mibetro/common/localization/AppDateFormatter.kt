/*
 * Adapts the shared DateFormatter interface to the corrigonet Formatter. Each DateFormat is mapped
 * to a KnownDateFormat, the LocalDateTime is converted to a long value, and the text is formatted
 * in the device's default time zone.
 */
package com.mibetro.common.localization

import com.mibetro.corrigonet.locale.Formatter
import com.mibetro.corrigonet.locale.KnownDateFormat

import mibetro.enterprise.library.time.data.LocalDateTimeConverter
import mibetro.enterprise.shared.localization.presentation.DateFormat
import mibetro.enterprise.shared.localization.presentation.DateFormatter

import java.time.LocalDateTime
import java.util.TimeZone

class AppDateFormatter(private val formatter: Formatter) : DateFormatter {

    override fun formatDateTime(date: LocalDateTime, format: DateFormat): String {
        // This when is used as an expression with no else branch, so it must cover every
        // DateFormat value to compile.
        val knownFormat = when (format) {
            DateFormat.SHORT_DATE -> KnownDateFormat.Date
            DateFormat.SHORT_TIME -> KnownDateFormat.Time
            DateFormat.SHORT_DATE_TIME -> KnownDateFormat.DateTime
            DateFormat.FULL_DATE -> KnownDateFormat.DateFull
            DateFormat.DURATION -> KnownDateFormat.DateTimeRelative
        }
        return formatter.formatDate(
            knownFormat,
            LocalDateTimeConverter.toLongLocalDateTime(date).value,
            TimeZone.getDefault()
        ) ?: ""
    }

}
