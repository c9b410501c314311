@file:JvmName("NavigatorKt")

package mibetro.enterprise.library.navigation.routing

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import timber.log.Timber

suspend fun <T : NavigationEvent> Navigator<T>.synchronizeNavigation(
    navHostController: NavHostController,
    context: Context,
) {
    // Never returns; collecting a SharedFlow suspends for as long as the calling scope lives.
    events.collect { event ->
        Timber.d("Synchronize event: $event")
        when(event) {
            is BackEvent ->
                if (navHostController.previousBackStackEntry != null) {
                    navHostController.popBackStack()
                } else {
                    // Emits a FinishEvent through this same flow for handleNavigationEvents to
                    // apply.
                    finish(Activity.RESULT_CANCELED)
                }

            // Navigated as a deep-link URI (the page's deep link, see pageComposable), which the page receives
            // whole, with the route's arguments in its query, as the deep-link intent it reads them from;
            // navigating by the route string hands it only the path.
            is PageEvent ->
                navHostController.navigate(Uri.parse(NavDestination.createRoute(event.route.toString())))

            is IncomingIntentEvent ->
                if (event.intent?.hasExtra("route") == true) {
                    navHostController.popAll()
                    navHostController.navigate(Uri.parse(NavDestination.createRoute(event.intent.getStringExtra("route").toString())))
                }

            is OutgoingForResultIntentEvent<*> ->
                event.launch()

            is ViewUriEvent ->
                event.launch(context)
        }
    }
}
