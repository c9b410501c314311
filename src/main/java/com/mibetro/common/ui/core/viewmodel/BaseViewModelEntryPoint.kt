package com.mibetro.common.ui.core.viewmodel

import com.mibetro.common.queue.QueueStateRepository

/**
 * Entry point to provide access to a dependencies required in BaseViewModel.
 */
interface BaseViewModelEntryPoint {
    /**
     * Supplies the repository whose queue states BaseViewModel shows as progress.
     */
    fun provideQueueRepository(): QueueStateRepository
}
