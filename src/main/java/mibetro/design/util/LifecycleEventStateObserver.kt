/*
 * Forwards each lifecycle event it observes into a Compose MutableState for readers.
 */
package mibetro.design.util

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class LifecycleEventStateObserver:LifecycleEventObserver {
    /**
     * Must be assigned before the first event arrives, or access throws.
     */
    lateinit var state: MutableState<Lifecycle.Event>
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        updateLifecycleEvent(state, event)
    }
}
