/*
 * Lists the styles that a DateFormatter can be asked to apply.
 */
package mibetro.enterprise.shared.localization.presentation

enum class DateFormat {
    SHORT_DATE,
    SHORT_TIME,
    SHORT_DATE_TIME,
    FULL_DATE,
    DURATION
}
