/*
 * Holds an integer whose text is produced by the StringFormatter, which receives this object
 * together with the Context.
 */
package mibetro.enterprise.shared.localization.presentation.model

import android.content.Context
import mibetro.enterprise.shared.localization.presentation.StringFormatter

data class IntegerText(
    private val formatter: StringFormatter,
    val integer: Int,
) : AndroidLText {

    override fun toStr(ctx: Context): String = formatter.formatIntegerText(ctx, this)
}
