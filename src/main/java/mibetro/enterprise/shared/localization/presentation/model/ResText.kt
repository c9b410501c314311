/*
 * Resolves a string resource with its format arguments directly, without any formatter.
 */
package mibetro.enterprise.shared.localization.presentation.model

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

data class ResText(
    @StringRes
    private val resId: Int,
    private val formatArgs: List<Any> = listOf(),
) : AndroidLText {

    /**
     * Replaces the remembered default with stringResource, which resolves the string from the
     * composition's resources each time it runs.
     */
    @Composable
    override fun toStr(): String = stringResource(resId, *formatArgs.toTypedArray())

    /**
     * The list is spread into the vararg in order, so positional placeholders follow the list
     * order.
     */
    override fun toStr(ctx: Context): String = ctx.getString(resId, *formatArgs.toTypedArray())
}
