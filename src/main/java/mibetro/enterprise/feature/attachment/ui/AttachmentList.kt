/*
 * Shows attachments in a pull-to-refresh list in which tapping a row opens a modal bottom sheet
 * offering that attachment's actions. A tap writes the row's actions into the shared
 * bottomSheetActions state and then shows modalSheetState; this function only fills that state.
 * With the default arguments, both are local to this call. A separate itemAdded flow scrolls the
 * list back to the top.
 */
package mibetro.enterprise.feature.attachment.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import mibetro.design.component.layout.entity.BottomSheetAction
import mibetro.design.theme.CeTheme
import mibetro.enterprise.feature.attachment.presentation.list.AttachmentListState
import mibetro.enterprise.shared.localization.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AttachmentList(
    onRefresh: () -> Unit,
    attachments: List<AttachmentListState.UiAttachment>,
    onViewAttachment: (AttachmentListState.UiAttachment) -> Unit,
    onDeleteAttachment: (AttachmentListState.UiAttachment) -> Unit,
    refreshing: Boolean = false,
    itemAdded: Flow<Unit> = emptyFlow(),
    paddingValues: PaddingValues = PaddingValues(0.dp),
    modalSheetState: ModalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden),
    bottomSheetActions: MutableState<List<BottomSheetAction>> = remember { mutableStateOf(listOf()) },
    coroutineScope: CoroutineScope = rememberCoroutineScope()
) {
    // This state links the refreshing flag and onRefresh, and both the pullRefresh modifier and
    // the indicator below read it.
    val refreshState = rememberPullRefreshState(refreshing, onRefresh)

    val lazyListState = rememberLazyListState()
    // The Box lets the refresh indicator sit on top of the list rather than beside it.
    Box(Modifier.pullRefresh(refreshState)) {
        LazyColumn(
            modifier = Modifier.padding(paddingValues),
            state = lazyListState,
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Keying rows by it.id.id keeps each row's state tied to its attachment when rows are
            // inserted or reordered. LazyColumn rejects duplicate keys, so ids must be unique
            // within attachments.
            items(attachments, key = { it.id.id }) { attachment ->
                val items = bottomSheetActions(
                    attachment = attachment,
                    onView = onViewAttachment,
                    onDelete = onDeleteAttachment
                )
                AttachmentListItem(attachment) {
                    // The actions are stored before the sheet is shown so that it opens with this
                    // row's entries and not the previously tapped row's.
                    bottomSheetActions.value = items
                    coroutineScope.launch { modalSheetState.show() }
                }
            }
        }
        PullRefreshIndicator(refreshing, refreshState, Modifier.align(Alignment.TopCenter), contentColor = CeTheme.colors.primary)

        // Scroll back to the top whenever a new attachment is added
        LaunchedEffect(Unit) {
            // LaunchedEffect(Unit) starts collecting only once, so a different itemAdded passed
            // later is not collected. For example, three emissions 30 ms apart cause one scroll
            // 100 ms after the last, and collectLatest cancels a running scroll when a new value
            // arrives.
            itemAdded
                .debounce(100L)
                .collectLatest {
                    lazyListState.animateScrollToItem(0)
                }
        }
    }
}

/**
 * Turns each of the attachment's actions into an icon, a label and a callback, keeping their
 * order. An attachment with no actions yields an empty list.
 */
@Composable
fun bottomSheetActions(
    attachment: AttachmentListState.UiAttachment,
    onView: (AttachmentListState.UiAttachment) -> Unit,
    onDelete: (AttachmentListState.UiAttachment) -> Unit
) = attachment.bottomSheetActions.map { action -> when (action) {
    is AttachmentListState.AttachmentAction.Delete -> BottomSheetAction(
        Icons.Default.Delete,
        stringResource(R.string.Cmn_Btn_Delete),
        onAction = { onDelete.invoke(attachment) }
    )
    is AttachmentListState.AttachmentAction.View -> BottomSheetAction(
        Icons.Default.Visibility,
        stringResource(R.string.Cmn_Btn_View),
        onAction = { onView.invoke(attachment) }
    )
}}
