/*
 * Turns navigation requests into a shared event stream that an activity consumes. Callers emit
 * through navigateTo or through the finish, back and up shortcuts. handleNavigationEvents collects
 * the stream in the activity's lifecycle scope. A listener gets the first chance to claim each
 * event, and if it declines, the built-in finish handling does. It then re-emits a route found in
 * the launching intent as an incoming event.
 */
package mibetro.enterprise.library.navigation.routing

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import timber.log.Timber

open class Navigator<T : NavigationEvent>(
    private val finishEventFactory: (result: Int) -> T,
    private val backEvent: T,
    private val incomingIntentEventFactory: (intent: Intent) -> T,
    private val upEvent: T = backEvent
) {
    /**
     * Keeps the latest event for late collectors, and emit suspends rather than drops when the
     * buffer is full.
     */
    private val _events = MutableSharedFlow<T>(
        replay = 1,
        onBufferOverflow = BufferOverflow.SUSPEND
    )

    val events: SharedFlow<T>
        get() = _events

    suspend fun navigateTo(navigationEvent: T) {
        Timber.d("navigationEvent: ${navigationEvent::class.simpleName}")
        _events.emit(navigationEvent)
    }

    suspend fun finish(result: Int) {
        navigateTo(finishEventFactory(result))
    }

    suspend fun back() {
        navigateTo(backEvent)
    }

    suspend fun up() {
        navigateTo(upEvent)
    }

    private fun defaultHandling(activity: AppCompatActivity, event: NavigationEvent): Boolean {
        return if (event is FinishEvent) {
            activity.setResult(event.result)
            activity.finish()
            true
        } else {
            false
        }
    }

    fun handleNavigationEvents(
        activity: AppCompatActivity,
        listener: ((event: T) -> Boolean) = { false }
    ): Job {
        activity.lifecycleScope.launch {
            events.collect { event ->
                // A handled event is dropped so it is not replayed to later collectors.
                if (listener(event) || defaultHandling(activity, event)) {
                    _events.resetReplayCache()
                }
            }
        }

        // Only an intent carrying a route extra, as written by withPageEvent, produces an event.
        // The returned job covers this emission, not the collector.
        return activity.lifecycleScope.launch {
            if (activity.intent?.hasExtra("route") == true) {
                navigateTo(incomingIntentEventFactory(activity.intent))
            }
        }
    }
}
