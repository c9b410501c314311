/*
 * Navigation event wrapping an intent that reached the activity, which may be null.
 */
package mibetro.enterprise.library.navigation.routing

import android.content.Intent

open class IncomingIntentEvent(val intent: Intent? = null) : NavigationEvent {
    companion object
}
