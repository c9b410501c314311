/*
 * Renders a Compose screen that lists attachments from a view model's state and lets the user add,
 * open and delete them. The top-bar add button and the empty-screen button both launch
 * startAddAttachment in a coroutine, which hands a navigation launcher to the navigator. The
 * bottom sheet's state and a mutable list of its actions are created here and passed down to
 * AttachmentList, while the sheet layout wraps the whole scaffold. A progress indicator and a
 * delete confirmation dialog are added to the content whenever the state asks for them.
 */
package mibetro.enterprise.feature.attachment.ui

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import mibetro.asset.CeIcon
import mibetro.design.component.CeProgressIndicator
import mibetro.design.component.layout.CeDialog
import mibetro.design.component.layout.CeEmptyScreen
import mibetro.design.component.layout.CeModalBottomSheetLayout
import mibetro.design.component.layout.entity.BottomSheetAction
import mibetro.design.component.layout.entity.UiButtonData
import mibetro.design.component.navigation.BarActionButton
import mibetro.enterprise.feature.attachment.presentation.list.AttachmentListViewModel
import mibetro.enterprise.feature.attachment.routing.AttachmentNavigator
import mibetro.enterprise.library.navigation.routing.rememberNavigationLauncher
import mibetro.enterprise.library.navigation.ui.CeNavigationTopBar
import mibetro.enterprise.shared.localization.R
import kotlinx.coroutines.launch

/**
 * Attachment list Screen
 */
@Composable
fun AttachmentListScreen(
    navigator: AttachmentNavigator,
    viewModel: AttachmentListViewModel
) {
    // Reading value here recomposes the screen on every new state, and collection pauses while the
    // lifecycle is below STARTED.
    val viewState = viewModel.state.collectAsStateWithLifecycle().value

    // Initialize launchers for user to add/view pictures
    val addPicture = rememberNavigationLauncher(
        selectContract = { it.selectPictureSourceContract }
    )
    // Handed to viewModel.viewAttachment together with each clicked attachment.
    val viewAttachment = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
        // no result processing for view attachment
    }

    // Rejecting HalfExpanded and skipping it means the sheet only moves between Hidden and
    // Expanded.
    val bottomState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = true
    )
    // The MutableState itself, not its value, goes to AttachmentList so the actions can be
    // replaced there; reading value below makes any replacement recompose the sheet.
    val bottomSheetActions = remember { mutableStateOf(emptyList<BottomSheetAction>()) }
    // Scope is bound to this composition, so launched add requests are cancelled when the screen
    // leaves it.
    val coroutineScope = rememberCoroutineScope()
    // The layout encloses the scaffold, so the sheet's action list and title are independent of
    // the top bar and content.
    CeModalBottomSheetLayout(
        bottomState, coroutineScope, stringResource(R.string.Cmn_DlgTitle_ChooseAction),
        bottomSheetActions.value
    ) {
        Scaffold(
            topBar = {
                CeNavigationTopBar(
                    navigator = navigator,
                    title = viewState.title.toStr(),
                    *arrayOf(BarActionButton(CeIcon.AttachmentAdd) {
                        // startAddAttachment suspends, so the click handler launches it instead of
                        // calling it directly.
                        coroutineScope.launch { startAddAttachment(navigator, addPicture) }
                    })
                )
            },
            content = { contentPadding ->
                if (viewState.attachments.isEmpty() && !viewState.inProgress) {
                    // Nothing to show and nothing loading: offer to add an attachment
                    CeEmptyScreen(
                        CeIcon.AttachmentNoInfo,
                        stringResource(R.string.Attachments_Msg_NothingToView),
                        buttonText = stringResource(R.string.Attachments_Btn_AddAttachment),
                        buttonAction = {
                            coroutineScope.launch {
                                // Same add path as the top-bar button.
                                startAddAttachment(navigator, addPicture)
                            }
                        },
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(contentPadding)
                            .padding(horizontal = 32.dp)
                    )
                } else {
                    // Reached when attachments exist or loading is running; for example an empty
                    // list with inProgress true still shows this list, with the progress indicator
                    // added below it.
                    AttachmentList(
                        viewModel::refresh,
                        viewState.attachments,
                        { attachment -> viewModel.viewAttachment(attachment, viewAttachment) },
                        { attachment -> viewModel.deleteAttachment(attachment) },
                        viewState.refreshing,
                        viewModel.itemAdded,
                        contentPadding,
                        bottomState,
                        bottomSheetActions,
                        coroutineScope
                    )
                }

                if (viewState.inProgress)
                    CeProgressIndicator()

                viewState.deleteDialog?.let { dialog ->
                    CeDialog(
                        dialog.title.toStr(),
                        dialog.text.toStr(),
                        positiveButton = UiButtonData.ActiveButton(
                            dialog.okButtonText.toStr()
                        ) { viewModel.deleteDialogConfirmed(dialog.attachment) },
                        negativeButton = UiButtonData.ActiveButton(
                            dialog.cancelButtonText.toStr()
                        ) { viewModel.deleteDialogDismissed() }
                    )
                }
            }
        )
    }
}

/**
 * Wraps the picture-source launcher in an AddPictureAttachment event and suspends until navigateTo
 * returns.
 */
suspend fun startAddAttachment(
    navigator: AttachmentNavigator,
    launcher: ManagedActivityResultLauncher<Unit, Intent?>
) {
    // How the launcher is started is left to the navigator; this function only builds the event.
    navigator.navigateTo(AttachmentNavigator.AttachmentNavEvent.AddPictureAttachment(launcher))
}
