/*
 * Wraps text that is already final. Both toStr forms return it unchanged, and the Compose form
 * skips the remember cache.
 */
package mibetro.enterprise.shared.localization.presentation.model

import android.content.Context
import androidx.compose.runtime.Composable

data class StringText(
    private val text: String,
) : AndroidLText {

    @Composable
    override fun toStr(): String = text

    override fun toStr(ctx: Context): String = text
}
