/*
 * Builds a Material alert dialog from plain strings and button descriptors. The positive button is
 * required and always rendered, while the negative one is drawn only when it is an ActiveButton.
 * Body text and optional extra content are stacked in a full-width column.
 */
package mibetro.design.component.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import mibetro.design.component.layout.entity.UiButtonData
import mibetro.design.theme.CeTheme

@Composable
fun CeDialog(
    title: String? = null,
    text: String,
    positiveButton: UiButtonData.ActiveButton,
    negativeButton: UiButtonData = UiButtonData.NoButton,
    extraContent: @Composable (() -> Unit)? = null,
) {
    AlertDialog(
        // Dismissing runs the negative action when there is one, otherwise the positive one.
        onDismissRequest = {
            if (negativeButton is UiButtonData.ActiveButton) negativeButton.action() else positiveButton.action()
        },
        confirmButton = {
            TextButton(onClick = positiveButton.action) {
                Text(positiveButton.title, style = CeTheme.typography.button)
            }
        },
        dismissButton = {
            if (negativeButton is UiButtonData.ActiveButton) {
                // With NoButton this lambda emits nothing, so only the confirm button appears.
                TextButton(onClick = negativeButton.action) { Text(negativeButton.title, style = CeTheme.typography.button) }
            }
        },
        title = if (title != null) {
            { Text(title, style = CeTheme.typography.bodyBold) }
        } else {
            // Passing null rather than an empty lambda lets AlertDialog leave out the title area
            // entirely.
            null
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = text,
                    modifier = Modifier.fillMaxWidth(),
                    style = CeTheme.typography.subheadline,
                    textAlign = TextAlign.Start,
                )
                // Extra content sits below the text and shares the column's start alignment, and
                // nothing is added when it is null.
                extraContent?.invoke()
            }
        }
    )
}
