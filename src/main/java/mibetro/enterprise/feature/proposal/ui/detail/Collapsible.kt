/*
 * Shows a clickable header whose clicks flip a CollapsibleState, with the content below it
 * animated in only while that state is Expanded. Callers may pass their own state to control or
 * read the section from outside.
 */
package mibetro.enterprise.feature.proposal.ui.detail

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun Collapsible(
	header: @Composable () -> Unit,
	content: @Composable () -> Unit,
	modifier: Modifier = Modifier,
	state: CollapsibleState = rememberCollapsableState()
) {
	Column(
		modifier = modifier,
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
		// Only the header box is clickable, so taps inside the revealed content never collapse the
		// section.
		Box(
			modifier = Modifier.clickable(onClick = { state.toggle() }),
			contentAlignment = Alignment.TopStart
		) {
			header()
		}
		AnimatedVisibility(
			visible = state.currentValue == CollapsibleValue.Expanded,
			content = { content() }
		)
	}
}

@Composable
fun rememberCollapsableState(
	value: CollapsibleValue = CollapsibleValue.Expanded
) : CollapsibleState {
	// Because of rememberSaveable, the value survives activity recreation, and the default starts
	// Expanded.
	return rememberSaveable(saver = CollapsibleState.Saver()) {
		CollapsibleState(value)
	}
}
