/*
 * Holds a string resource id and optional arguments for a StringFormatter, which receives the
 * whole object. formatArgs defaults to null, and the formatter decides how to handle that.
 */
package mibetro.enterprise.shared.localization.presentation.model

import android.content.Context
import androidx.annotation.StringRes
import mibetro.enterprise.shared.localization.presentation.StringFormatter

data class FormattedResText(
    private val formatter: StringFormatter,
    @StringRes val resId: Int,
    val formatArgs: List<*>? = null
) : AndroidLText {

    override fun toStr(ctx: Context): String = formatter.formatResText(ctx, this)
}
