package mibetro.design.util

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import mibetro.design.theme.MibetroTheme

/**
 * Composes the given content inside MibetroTheme and, if oldView is given, also hosts that classic
 * view full-size in the same ComposeView.
 */
fun Context.wrapComposeOnTop(
    oldView: (Context.() -> View)?,
    afterViewCreated: (View) -> Unit,
    content: @Composable () -> Unit
): View {
    return ComposeView(this).apply {
        setContent {
            if (oldView != null) {
                // The hosted view is emitted before the content, so the content is drawn on top,
                // and outside MibetroTheme, so it does not receive the theme.
                AndroidView(
                    modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                    factory = oldView,
                )
            }

            MibetroTheme {
                content()
            }
        }

        // Runs right after setContent, before the view is attached, so composition may not have
        // happened yet.
        afterViewCreated(this)
    }
}
