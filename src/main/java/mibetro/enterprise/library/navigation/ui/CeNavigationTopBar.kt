/*
 * Shows a top bar with a title and actions whose up click tells the navigator to go up.
 */
package mibetro.enterprise.library.navigation.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import mibetro.design.component.navigation.BarActionButton
import mibetro.design.component.navigation.CeTopBar
import mibetro.enterprise.library.navigation.routing.Navigator
import kotlinx.coroutines.launch

@Composable
fun <T : Navigator<*>> CeNavigationTopBar(
    navigator: T,
    title: String,
    vararg actions: BarActionButton
) {
    // The remembered scope is cancelled when the bar leaves composition, which also cancels any
    // pending up call.
    val scope = rememberCoroutineScope()
    CeTopBar(title, *actions) {
        scope.launch { navigator.up() }
    }
}
