/*
 * Shows an empty state as a centered column of an icon, a themed message and a primary button that
 * runs the caller's action.
 */
package mibetro.design.component.layout

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import mibetro.asset.CeIcon
import mibetro.design.component.button.CePrimaryButton
import mibetro.design.theme.CeTheme

@Composable
fun CeEmptyScreen(
  icon: CeIcon,
  text: String,
  buttonText: String,
  modifier: Modifier = Modifier,
  buttonAction: () -> Unit = {},
) {
  // Only the caller's modifier sizes the column, so vertical centering shows only when that
  // modifier gives it extra height.
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    // A null description makes accessibility services skip the icon, leaving the message text to
    // carry the meaning.
    Image(
      painter = icon.painter(),
      contentDescription = null
    )

    Text(
      text = text,
      modifier = Modifier.padding(vertical = 24.dp),
      color = CeTheme.colors.secondaryLabel,
      textAlign = TextAlign.Center,
      style = CeTheme.typography.bodyDefault
    )

    // When no action is passed, the default empty lambda keeps the button visible but makes
    // tapping it do nothing.
    CePrimaryButton(
      text = buttonText,
      onClick = buttonAction
    )
  }
}
