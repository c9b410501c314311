/*
 * Merges explicit show and hide calls with queue states from QueueStateRepository into one
 * LiveData of ProgressState. Showing stores the message, emits Loading at once and starts the
 * queue; later queue states reuse the stored message until the next show call.
 */
package com.mibetro.common.ui.progress

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mibetro.common.queue.QueueStateRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Helper with logic that allows to translate [QueueStateRepository.State] into ui [ProgressState].
 */
class ScopedProgressStateHolder(
    private val queueStateRepository: QueueStateRepository,
    private val scope: CoroutineScope
) : ProgressStateHolder {

    private val _progressState = MutableLiveData<ProgressState>()
    override val progressState = _progressState as LiveData<ProgressState>

    /**
     * Empty until the first show call, so queue updates arriving before it carry an empty message.
     */
    private var lastProgressMessage = ""

    init {
        scope.launch {
            queueStateRepository.currentState.collect { queueState ->
                _progressState.value = when (queueState) {
                    QueueStateRepository.State.Idle -> ProgressState.Hidden
                    QueueStateRepository.State.Loading -> ProgressState.Loading(lastProgressMessage)
                    is QueueStateRepository.State.Queuing -> ProgressState.Queueing(
                        lastProgressMessage,
                        queueState.queueSize,
                        queueState.currentTask
                    )
                }
            }
        }
    }

    override fun showOrUpdateProgress(progressMessage: String) {
        lastProgressMessage = progressMessage

        _progressState.value = ProgressState.Loading(lastProgressMessage)

        // Loading is already set above, so the UI shows the new message before the queue starts.
        scope.launch {
            queueStateRepository.start()
        }
    }

    override fun hideProgress() {
        // Any queue state collected after this call replaces the Hidden set below.
        queueStateRepository.stop()

        _progressState.value = ProgressState.Hidden
    }
}
