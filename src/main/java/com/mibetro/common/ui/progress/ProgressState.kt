package com.mibetro.common.ui.progress

/**
 * Represents current state of progress.
 */
sealed interface ProgressState {
    /**
     * Progress with a custom progress message.
     */
    data class Loading(val progressMessage: String) : ProgressState

    /**
     * Detailed information about queue state.
     */
    data class Queueing(
        val message: String,
        val queueSize: Long,
        val currentTask: Long
    ) : ProgressState

    /**
     * Progress is hidden.
     */
    object Hidden : ProgressState
}
