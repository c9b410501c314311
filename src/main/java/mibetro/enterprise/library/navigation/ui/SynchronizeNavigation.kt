/*
 * Starts the navigator's synchronization with the Compose nav controller once this composable
 * enters composition, passing the current Android context.
 */
package mibetro.enterprise.library.navigation.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import mibetro.enterprise.library.navigation.routing.Navigator
import mibetro.enterprise.library.navigation.routing.synchronizeNavigation

/**
 * Synchronize navigator with navigation host of the compose navigation.
 */
@Composable
fun SynchronizeNavigation(
    navigator: Navigator<*>,
    navHostController: NavHostController
) {
    val context = LocalContext.current
    // Because the key is Unit, a different navigator or controller passed later is ignored, and
    // the effect stops only when this composable leaves composition.
    LaunchedEffect(Unit) {
        navigator.synchronizeNavigation(navHostController, context)
    }
}
