/*
 * Exposes progress state to the UI by passing every ProgressStateHolder member to one
 * ScopedProgressStateHolder bound to viewModelScope.
 */
package com.mibetro.common.ui.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mibetro.common.queue.QueueStateRepository
import com.mibetro.common.ui.progress.ProgressState
import com.mibetro.common.ui.progress.ProgressStateHolder
import com.mibetro.common.ui.progress.ScopedProgressStateHolder

class BaseViewModel(
    queueStateRepository: QueueStateRepository
) : ViewModel(), ProgressStateHolder {

    /**
     * Built during construction, so queue-state collection starts with the view model; clearing
     * the view model cancels viewModelScope and ends that collection.
     */
    private val scopedProgressHandler =
        ScopedProgressStateHolder(queueStateRepository, viewModelScope)

    override val progressState: LiveData<ProgressState>
        get() = scopedProgressHandler.progressState

    override fun showOrUpdateProgress(progressMessage: String) {
        scopedProgressHandler.showOrUpdateProgress(progressMessage)
    }

    override fun hideProgress() {
        scopedProgressHandler.hideProgress()
    }
}
