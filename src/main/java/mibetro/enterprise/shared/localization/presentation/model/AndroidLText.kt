/*
 * Gives text models a Compose entry point that takes the current Context and caches the string
 * until rememberKey or the Context changes.
 */
package mibetro.enterprise.shared.localization.presentation.model

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

interface AndroidLText : IndependentLText<Context> {
    /**
     * Defaults to the object itself, so a data class is recomputed whenever its equality changes.
     */
    fun rememberKey(): Any = this

    @Composable
    fun toStr(): String {
        val context: Context = LocalContext.current
        return remember(rememberKey(), context) { toStr(context) }
    }
}
