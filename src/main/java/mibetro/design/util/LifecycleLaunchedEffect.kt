/*
 * Stores the latest lifecycle event in the given Compose state holder.
 */
package mibetro.design.util

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle

fun updateLifecycleEvent(state: MutableState<Lifecycle.Event>, event: Lifecycle.Event) {
    state.value = event
}
