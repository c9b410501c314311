/*
 * Pairs a date-time with a style and passes both to the injected DateFormatter. The Context
 * argument is ignored, so the result does not depend on Android resources.
 */
package mibetro.enterprise.shared.localization.presentation.model

import android.content.Context
import mibetro.enterprise.shared.localization.presentation.DateFormat
import mibetro.enterprise.shared.localization.presentation.DateFormatter
import java.time.LocalDateTime

data class FormattedDate(
    private val dateFormatter: DateFormatter,
    private val date: LocalDateTime,
    private val format: DateFormat,
) : AndroidLText {

    override fun toStr(ctx: Context): String =
        dateFormatter.formatDateTime(date, format)
}
