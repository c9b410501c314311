/*
 * Event that starts a registered result launcher with its stored input each time launch is called.
 */
package mibetro.enterprise.library.navigation.routing

import androidx.activity.compose.ManagedActivityResultLauncher

open class OutgoingForResultIntentEvent<I>(
    private val input: I,
    private val launcher: ManagedActivityResultLauncher<I, *>,
) : NavigationEvent {
    fun launch() {
        launcher.launch(input)
    }
}
