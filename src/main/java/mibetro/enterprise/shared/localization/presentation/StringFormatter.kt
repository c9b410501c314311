package mibetro.enterprise.shared.localization.presentation

import android.content.Context
import mibetro.enterprise.shared.localization.presentation.model.FormattedResText
import mibetro.enterprise.shared.localization.presentation.model.IntegerText

/**
 * Each method gets the model itself and reads its public fields, such as resId or integer.
 */
interface StringFormatter {
    fun formatResText(ctx: Context, formattedResText: FormattedResText): String
    fun formatIntegerText(ctx: Context, integerText: IntegerText): String
}
