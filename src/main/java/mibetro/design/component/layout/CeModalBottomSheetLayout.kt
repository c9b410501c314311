/*
 * Wraps the caller's screen content in a Material modal bottom sheet. The sheet shows a title over
 * one tappable row per action. The caller owns the sheet state and the coroutine scope. The outer
 * function passes both to the list, and the list passes them to every row, so each row can hide
 * the sheet itself when tapped.
 */
package mibetro.design.component.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp

import mibetro.design.component.layout.entity.BottomSheetAction
import mibetro.design.theme.CeTheme

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The content stays as the screen behind the sheet, while the sheet body is built from the title
 * and the actions.
 */
@Composable
fun CeModalBottomSheetLayout(
    modalSheetState: ModalBottomSheetState,
    coroutineScope: CoroutineScope,
    title: String,
    sheetActions: List<BottomSheetAction>,
    content: @Composable () -> Unit,
) {
    ModalBottomSheetLayout(
        sheetState = modalSheetState,
        sheetContent = { CeBottomSheetActions(title, sheetActions, modalSheetState, coroutineScope) },
        content = content
    )
}


@Composable
fun CeBottomSheetActions(
    title: String,
    sheetActions: List<BottomSheetAction>,
    modalSheetState: ModalBottomSheetState,
    coroutineScope: CoroutineScope
) {
    Column(
        modifier = Modifier
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The 56 dp box centres the title vertically, but the title's full-width Text keeps its
        // words at the start edge instead of centred.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                color = CeTheme.colors.label
            )
        }

        // Rows follow list order; an empty list leaves only the title in the sheet.
        sheetActions.forEach { action ->
            CeBottomSheetAction(coroutineScope, modalSheetState, action)
        }
    }
}

@Composable
fun CeBottomSheetAction(
    coroutineScope: CoroutineScope,
    modalSheetState: ModalBottomSheetState,
    action: BottomSheetAction
) {
    // Because hide only starts inside the launched coroutine, onAction runs while the sheet is
    // still showing or beginning to close.
    TextButton(
        onClick = {
            // The sheet is hidden asynchronously; the action runs right away
            coroutineScope.launch { modalSheetState.hide() }
            action.onAction()
        },
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 56.dp)
    ) {
        // The null description keeps the icon from being announced on its own, so the label gives
        // the row its meaning.
        Icon(
            painter = rememberVectorPainter(action.icon),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 16.dp),
            tint = CeTheme.colors.secondaryLabel
        )
        // Filling the remaining width keeps the label start-aligned after the padded icon.
        Text(
            text = action.label,
            modifier = Modifier.fillMaxWidth(),
            color = CeTheme.colors.secondaryLabel
        )
    }
}
