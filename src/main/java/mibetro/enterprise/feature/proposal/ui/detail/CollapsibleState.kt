/*
 * Keeps the expanded or collapsed value in Compose snapshot state, so composables that read
 * currentValue recompose after toggle.
 */
package mibetro.enterprise.feature.proposal.ui.detail

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.Saver

class CollapsibleState(initialValue: CollapsibleValue) {
	var currentValue: CollapsibleValue by mutableStateOf(initialValue)

	fun toggle() {
		currentValue = when(currentValue) {
			CollapsibleValue.Expanded -> CollapsibleValue.Collapsed
			CollapsibleValue.Collapsed -> CollapsibleValue.Expanded
		}
	}

	companion object {
		/**
		 * Only the enum is saved, and restore wraps it in a new holder.
		 */
		fun Saver() = Saver<CollapsibleState, CollapsibleValue>(
			save = { it.currentValue },
			restore = { CollapsibleState(it) }
		)
	}
}
