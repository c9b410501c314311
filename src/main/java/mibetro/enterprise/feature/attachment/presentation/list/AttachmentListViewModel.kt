/*
 * Drives the attachment list screen by collecting a stream of attachment results for one owner id
 * and turning each into screen state through the state producer. Screen state is a StateFlow,
 * while errors and "list grew" signals go out as separate SharedFlows for one-off handling. load
 * must run before refresh, because refresh reuses the stored params. Deleting takes two steps: a
 * dialog is put into state first, then a confirmed deletion runs the use case. Opening hands a
 * resolved URL to the navigator together with the caller's activity launcher.
 */
package mibetro.enterprise.feature.attachment.presentation.list

import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import mibetro.enterprise.feature.attachment.domain.DeleteAttachmentUseCase
import mibetro.enterprise.feature.attachment.domain.ObserveAttachmentListItemsUseCase
import mibetro.enterprise.feature.attachment.domain.OpenAttachmentUseCase
import mibetro.enterprise.feature.attachment.domain.entity.ViewUrl
import mibetro.enterprise.feature.attachment.presentation.AttachmentParams
import mibetro.enterprise.feature.attachment.presentation.list.AttachmentListState.UiAttachment
import mibetro.enterprise.feature.attachment.routing.AttachmentNavigator
import mibetro.enterprise.feature.attachment.routing.AttachmentNavigator.AttachmentNavEvent.OpenAttachment
import mibetro.enterprise.library.result.domain.entity.CallResult.Failure
import mibetro.enterprise.library.result.domain.entity.CallResult.Success
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

class AttachmentListViewModel(
    private val navigator: AttachmentNavigator,
    private val observeAttachments: ObserveAttachmentListItemsUseCase,
    private val openAttachment: OpenAttachmentUseCase,
    private val stateProducer: AttachmentListStateProducer,
    private val deleteAttachment: DeleteAttachmentUseCase
) : ViewModel() {

    /**
     * Set only by load; calling refresh first throws because this lateinit property is still
     * uninitialized.
     */
    private lateinit var params: AttachmentParams
    /**
     * Holds the single active collection so that a repeated load replaces it instead of adding a
     * second writer to the state.
     */
    private var listJob: Job? = null

    private val _state = MutableStateFlow(stateProducer.initState())
    val state: StateFlow<AttachmentListState> get() = _state

    private val _error = MutableSharedFlow<Throwable>()
    val error: SharedFlow<Throwable> get() = _error

    private val _itemAdded = MutableSharedFlow<Unit>()
    val itemAdded: SharedFlow<Unit> get() = _itemAdded

    fun load(attachmentParams: AttachmentParams) {
        params = attachmentParams
        listJob?.cancel()
        listJob = viewModelScope.launch {
            Timber.d("Loading attachments for:" + attachmentParams.id)
            // collectLatest cancels the handling of an older result when a newer one arrives,
            // including a suspended itemAdded emit.
            observeAttachments.invoke(params.id).collectLatest { result ->
                when (result) {
                    is Failure -> _state.value = stateProducer.emptyState(_state.value)
                    is Success -> {
                        // Compares the shown count with the new count, so 3 shown and 4 received
                        // emits once, while equal or smaller lists emit nothing; a failure never
                        // emits.
                        if (_state.value.attachments.size < result.data.size) _itemAdded.emit(Unit)
                        _state.value = stateProducer.contentState(
                            _state.value,
                            result.data,
                            attachmentParams.hasDeleteAttachmentsPermission,
                            attachmentParams.requireAtLeastOneAttachment
                        )
                    }
                }
            }
        }
    }

    fun refresh() {
        // Adjusts the current state before load restarts the collection, which then overwrites it
        // with the next result.
        _state.update { stateProducer.updateState(_state.value, false, true) }
        load(params)
    }

    fun deleteDialogConfirmed(uiAttachment: UiAttachment) {
        // The dialog is cleared before the deletion is launched, so it closes without waiting for
        // the use case.
        clearDialog()
        confirmDeleteAttachment(uiAttachment)
    }

    fun deleteDialogDismissed() {
        clearDialog()
    }

    fun viewAttachment(
        uiAttachment: UiAttachment,
        launcher: ActivityResultLauncher<Intent>
    ) {
        viewModelScope.launch {
            _state.update { stateProducer.updateState(_state.value, true) }
            when (val result = openAttachment(uiAttachment.id)) {
                is Failure -> {
                    // A failure without a cause is still reported, as a plain Exception.
                    _error.emit(result.reason.cause ?: Exception())
                }
                is Success -> {
                    val viewUrl = result.data
                    navigator.navigateTo(
                        OpenAttachment(
                            Uri.parse(viewUrl.url),
                            viewUrl is ViewUrl.Local,
                            launcher
                        ) {
                            // The navigator's error callback is not suspending, so the emit needs
                            // its own coroutine.
                            viewModelScope.launch {
                                _error.emit(it)
                            }
                        }
                    )
                }
            }
            // Runs after either branch, because navigateTo returns without waiting for the viewer.
            _state.update { stateProducer.updateState(_state.value, false) }
        }
    }

    fun deleteAttachment(attachment: UiAttachment) {
        // Only places the chosen attachment in a dialog; nothing is deleted until
        // confirmDeleteAttachment runs.
        _state.update { stateProducer.deleteDialog(_state.value, attachment) }
    }

    fun clearDialog() {
        _state.update { it.copy(deleteDialog = null) }
    }

    fun confirmDeleteAttachment(uiAttachment: UiAttachment) {
        viewModelScope.launch {
            _state.update { stateProducer.updateState(_state.value, true) }
            when (val result = deleteAttachment.invoke(uiAttachment.id)) {
                is Failure -> {
                    _error.emit(result.reason.cause ?: Exception("this should never happen"))
                    // Only the failure path resets the flag here.
                    _state.update { stateProducer.updateState(_state.value, false) }
                }
                is Success -> {
                    // The list update that the delete sends clears the loading flag.
                }
            }
        }
    }
}
