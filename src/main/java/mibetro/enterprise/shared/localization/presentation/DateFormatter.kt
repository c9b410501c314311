/*
 * The contract FormattedDate relies on to turn a date-time into text in one DateFormat style.
 */
package mibetro.enterprise.shared.localization.presentation

import java.time.LocalDateTime

interface DateFormatter {

    fun formatDateTime(dateTime: LocalDateTime, format: DateFormat): String
}
