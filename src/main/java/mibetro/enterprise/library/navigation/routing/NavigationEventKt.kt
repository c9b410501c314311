/*
 * Stores a page event's route string in the intent's route extra and returns the same intent.
 */
@file:JvmName("NavigationEventKt")

package mibetro.enterprise.library.navigation.routing

import android.content.Intent

fun <T : PageEvent> Intent.withPageEvent(pageEvent: T): Intent {
    return this.putExtra("route", pageEvent.route.toString())
}
