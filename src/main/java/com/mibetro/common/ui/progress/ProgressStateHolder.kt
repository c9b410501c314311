/*
 * Contract for observable progress state that callers show, update with a message, or hide.
 */
package com.mibetro.common.ui.progress

import androidx.lifecycle.LiveData

interface ProgressStateHolder {
    val progressState: LiveData<ProgressState>

    fun showOrUpdateProgress(progressMessage: String)
    fun hideProgress()
}
